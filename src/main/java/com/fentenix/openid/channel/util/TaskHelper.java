/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS between start and stop. The listener is
 * called only when the broadcast's reason extra is homekey. Each start should be paired with a
 * stop before the context goes away, so the receiver is unregistered.
 */
package com.fentenix.openid.channel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 在start()与stop()之间监听Home键，并通知监听者
 */
public class TaskHelper {

    public interface TaskListener {
        void onHomePressed();
    }

    private Context context;
    private TaskListener listener;
    private BroadcastReceiver receiver;

    public TaskHelper(Context context) {
        this.context = context;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start without a stop returns here, so the receiver is never registered twice.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The listener is read when a broadcast arrives, so setListener may be called
                // before or after start.
                if ("homekey".equals(intent.getStringExtra("reason")) && listener != null) {
                    listener.onHomePressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field lets a later start register a fresh receiver, and makes a second
            // stop do nothing.
            receiver = null;
        }
    }
}
