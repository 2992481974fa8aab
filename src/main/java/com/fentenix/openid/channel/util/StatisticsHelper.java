/*
 * Sends statistics events through ActiveReporter, tagging each event with a session ID made once
 * per process and, when a user is set, that user's name and ID. setCurrentUser(null), which
 * ChannelSdk.logout calls, stops the user fields from being added to later events.
 */
package com.fentenix.openid.channel.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.fentenix.openid.service.stat.ActiveReporter;

/**
 * 开放联盟统计事件上报
 */
public final class StatisticsHelper {
    private static int reportCount = 0;
    private static OpenUserInfo currentUser = null;
    /**
     * A random UUID made once when the class loads; report adds a fixed suffix to it on every
     * event.
     */
    private static String sessionId = UUID.randomUUID().toString();


    public static void report(String eventId,Map<String,String> data){
            if (currentUser != null) {
                // A map passed in is changed in place when a user is set. A null map is replaced
                // only in that case, so with no user set, null is passed on to ActiveReporter.
                if (data == null) {
                    data = new HashMap<String, String>();
                }
                data.put("openUserName", currentUser.getName());
                data.put("openUserId", currentUser.getId() + "");
            }
            ActiveReporter.report(eventId, sessionId + "_0_27_1", data);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setCurrentUser(OpenUserInfo currentUser) {
        StatisticsHelper.currentUser = currentUser;
    }

    public static class OpenUserInfo {
        private String name;
        private int id;

        public OpenUserInfo(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
