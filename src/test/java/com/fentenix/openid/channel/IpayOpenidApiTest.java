/*
 * Checks what SdkTestCase's initOpenId call leaves behind: an app context in ChannelSdk, a visible
 * navigation bar according to NavigationBarHelper, and an ActiveReporter log line for event
 * 100001.
 */
package com.fentenix.openid.channel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fentenix.openid.channel.util.NavigationBarHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class IpayOpenidApiTest extends SdkTestCase {

    @Test
    public void initOpenIdKeepsContextAttachesNavigationAndReportsStart() {
        assertNotNull(ChannelSdk.getInstance().getAppContext());
        assertTrue(NavigationBarHelper.getInstance().isNavigationBarVisible());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActiveReporter")) {
            // The OR adds up over all lines, so any one matching line passes; a line whose session
            // text reads null_ does not count.
            reported |= item.msg.contains("event 100001") && !item.msg.contains("session null_");
        }
        assertTrue(reported);
    }
}
