/*
 * Drives the login and register screens against the server field inherited from SdkTestCase. It
 * checks the current account ChannelSdk holds afterwards and the toast shown on each refusal.
 * typeLogin fills in and submits a fresh login screen, and every test then polls with waitFor for
 * the expected state instead of asserting straight after the click. Accounts are created with
 * registerAccount before a screen runs, and the last test stops the server to follow the failure
 * path.
 */
package com.fentenix.openid.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.SdkTestCase;
import com.fentenix.openid.channel.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ServerCallsTest extends SdkTestCase {

    /**
     * Returns right after the click without waiting, so callers must poll the screen's state.
     */
    private LoginActivity typeLogin(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.accountInput.setText(name);
        login.passwordInput.setText(password);
        login.findViewById(ResourceUtil.getId(login, "login_btn")).performClick();
        return login;
    }

    @Test
    public void rightPasswordLogsInAsTheRegisteredAccount() throws Exception {
        int userId = registerAccount("player1", "secret1");
        LoginActivity login = typeLogin("player1", "secret1");
        // Both conditions are awaited: the account must be set and the screen must be finishing,
        // because the next lines rely on both.
        waitFor(() -> ChannelSdk.getInstance().getCurrentAccount() != null && login.isFinishing());
        assertEquals(userId, ChannelSdk.getInstance().getCurrentAccount().getUserID());
        // A successful login moves on to the bind-phone screen.
        nextScreen(login, BindPhoneActivity.class);
    }

    @Test
    public void wrongPasswordClearsPasswordAndUnknownNameClearsName() throws Exception {
        registerAccount("player1", "secret1");
        final LoginActivity wrongPassword = typeLogin("player1", "secret2");
        // For a known name with a wrong password, AccountServer's Login answers code 201 "密码错误".
        // The screen then clears only the password and keeps the name.
        waitFor(() -> wrongPassword.passwordInput.length() == 0);
        assertEquals("player1", wrongPassword.accountInput.getText().toString());
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        final LoginActivity unknownName = typeLogin("nobody", "secret1");
        // An unknown name gets code 200 "账号不存在" from AccountServer, and this time it is the name
        // field that is cleared.
        waitFor(() -> unknownName.accountInput.length() == 0);
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed attempt may leave an account current.
        assertNull(ChannelSdk.getInstance().getCurrentAccount());
    }

    @Test
    public void registrationMakesTheAccountCurrentAndTakenNameIsRefused() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView[] rows = ScreensTest.inputs(register);
        rows[0].setText("newplayer");
        rows[1].setText("secret1");
        register.findViewById(ResourceUtil.getId(register, "login_btn")).performClick();
        waitFor(() -> register.isFinishing());
        assertEquals("newplayer", ChannelSdk.getInstance().getCurrentAccount().getLoginName());
        // The stored password is the LoginProxy.encryptPassword form of the typed text, not the
        // text itself.
        assertEquals(com.fentenix.openid.channel.proxy.LoginProxy.encryptPassword("secret1"), ChannelSdk.getInstance().getCurrentAccount().getPassWord());
        nextScreen(register, BindPhoneActivity.class);

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView[] againRows = ScreensTest.inputs(again);
        againRows[0].setText("newplayer");
        againRows[1].setText("secret1");
        again.findViewById(ResourceUtil.getId(again, "login_btn")).performClick();
        // Registering the same name again makes AccountServer's register answer code 204. The
        // screen responds by clearing the name row.
        waitFor(() -> againRows[0].length() == 0);
        waitFor(() -> "用户名已被占用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginWithoutServerFailsWithToast() throws Exception {
        // With the server stopped, no server message can arrive, so the test only checks that some
        // toast appears.
        server.stop();
        LoginActivity login = typeLogin("player1", "secret1");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // On this failure neither field is cleared and the form stays visible, unlike the refusals
        // above.
        assertEquals("secret1", login.passwordInput.getText().toString());
        assertEquals(View.VISIBLE, login.getContentLayout().getVisibility());
        assertNull(ChannelSdk.getInstance().getCurrentAccount());
    }
}
