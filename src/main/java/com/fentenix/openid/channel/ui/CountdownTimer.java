/*
 * Drives the "get code" button during a verification-code countdown: start() disables the button
 * and shows the full duration, the platform CountDownTimer refreshes the seconds on each tick, and
 * both finishing and stop() restore the default label and re-enable the button. Seconds are
 * rounded up, so 60000 ms shows 60 and 59001 ms still shows 60.
 */
package com.fentenix.openid.channel.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.fentenix.openid.channel.util.ResourceUtil;

/**
 * 获取验证码按钮的倒计时：倒计时期间按钮不可用并显示剩余秒数
 */
class CountdownTimer {

    private final TextView button;

    private final long duration;

    private final CountDownTimer timer;

    /**
     * The same TextView is disabled, relabelled and re-enabled; nothing else should change its
     * text while the timer runs.
     */
    CountdownTimer(long duration, long interval, TextView button) {
        this.button = button;
        this.duration = duration;
        timer = new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSeconds(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
    }

    /**
     * Disabling comes first so a second tap cannot restart the timer or send another request while
     * one countdown is running.
     */
    void start() {
        button.setEnabled(false);
        showSeconds(duration);
        timer.start();
    }

    /**
     * Cancelling before reset() keeps a late tick from writing a seconds label over the restored
     * default text.
     */
    void stop() {
        timer.cancel();
        reset();
    }

    private void showSeconds(long millis) {
        button.setText(String.format(ResourceUtil.getString(button.getContext(), "ipay_openid_countdown"),
                (millis + 999) / 1000));
    }

    private void reset() {
        button.setText(ResourceUtil.getString(button.getContext(), "ipay_openid_get_verifycode"));
        button.setEnabled(true);
    }
}
