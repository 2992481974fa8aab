/*
 * Drives the phone-binding screen through Robolectric against AccountServer. Registering or
 * logging in leads to BindPhoneActivity, and a code requested there is read back from the server.
 * The tests check what the game callback hears, which account data changes, and which screen comes
 * next. Screens are chained with nextScreen, and waitFor runs the main looper while LoginProxy
 * replies.
 */
package com.fentenix.openid.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.SdkTestCase;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.util.AccountStore;
import com.fentenix.openid.channel.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BindPhoneTest extends SdkTestCase {

    /**
     * Finds the view by resource name, as the screens do, and clicks it synchronously.
     */
    private void click(OpenIdBaseActivity screen, String id) {
        screen.findViewById(ResourceUtil.getId(screen, id)).performClick();
    }

    /** The game asks for a login; LoginActivity opens. */
    private LoginActivity gameLogin() {
        // Passing false opens an unforced screen; LoginFlowTest shows that true hides the close
        // button.
        IpayOpenidApi.getInstance().loginOpenId(game, false, callback);
        return nextScreen(game, LoginActivity.class);
    }

    /**
     * Expects an account that has not skipped binding, so a good login finishes LoginActivity and
     * starts BindPhoneActivity.
     */
    private BindPhoneActivity typeLogin(LoginActivity login, String name, String password) throws Exception {
        login.accountInput.setText(name);
        login.passwordInput.setText(password);
        click(login, "login_btn");
        waitFor(() -> login.isFinishing());
        return nextScreen(login, BindPhoneActivity.class);
    }

    private String requestCode(BindPhoneActivity bind, String mobile) throws Exception {
        bind.phoneInput.setText(mobile);
        bind.getCodeButton.performClick();
        // The code is sent in the background; the helper returns once the server has recorded one
        // for this number.
        waitFor(() -> server.sentCode(mobile) != null);
        return server.sentCode(mobile);
    }

    @Test
    public void registerThenBindWithTheSentCodeLogsIn() throws Exception {
        LoginActivity login = gameLogin();
        click(login, "register_btn");
        RegisterActivity register = nextScreen(login, RegisterActivity.class);
        TextView[] rows = ScreensTest.inputs(register);
        rows[0].setText("newplayer");
        rows[1].setText("secret1");
        click(register, "login_btn");
        waitFor(() -> register.isFinishing());
        BindPhoneActivity bind = nextScreen(register, BindPhoneActivity.class);

        // The first try uses 000000 and expects the wrong-code toast, the screen still open, and
        // nothing sent to the game.
        String code = requestCode(bind, "13812345678");
        bind.codeInput.setText("000000");
        assertTrue(bind.bindButton.isEnabled());
        bind.bindButton.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertTrue(heard.isEmpty());

        bind.codeInput.setText(code);
        bind.bindButton.performClick();
        // The account is read before the reply arrives, and the test expects this same object to
        // gain the mobile number.
        AccountBean account = ChannelSdk.getInstance().getCurrentAccount();
        // A finished login reports result code 0 with the account's token as the message.
        waitFor(() -> heard.contains("0:" + account.getToken()));
        assertEquals("13812345678", account.getMobile());
        assertEquals("13812345678", ChannelSdk.getInstance().getSavedAccounts().get(0).getMobile());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void skipThenNextLoginGoesPastTheBindScreen() throws Exception {
        // registerAccount clears the current account, so the login below goes through the screen
        // like a returning player's.
        registerAccount("player1", "secret1");
        BindPhoneActivity bind = typeLogin(gameLogin(), "player1", "secret1");
        // Tapping the tip area skips binding: the game hears one result and the screen closes.
        click(bind, "tip_layout");
        assertEquals(1, heard.size());
        assertTrue(bind.isFinishing());

        // A bare LoginActivity that the game did not open. A second result with no next screen
        // shows that the skip was kept for player1.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.accountInput.setText("player1");
        again.passwordInput.setText("secret1");
        click(again, "login_btn");
        waitFor(() -> heard.size() == 2);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void bindFromSettingsGoesBackToSettings() throws Exception {
        registerAccount("player1", "secret1");
        // Logging in from a bare screen reaches BindPhoneActivity; finishing it here leaves
        // player1 current and unbound.
        typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "player1", "secret1").finish();
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        ListView menu = (ListView) settings.findViewById(ResourceUtil.getId(settings, "menus_list"));
        // The test expects menu position 1 to open phone binding, as the next line asserts.
        menu.performItemClick(null, 1, 1);
        BindPhoneActivity bind = nextScreen(settings, BindPhoneActivity.class);

        bind.codeInput.setText(requestCode(bind, "13912345678"));
        bind.bindButton.performClick();
        waitFor(() -> bind.isFinishing());
        // From settings the flow goes back to SettingCenterActivity, and the game hears nothing
        // because no login was under way.
        nextScreen(bind, SettingCenterActivity.class);
        assertEquals("13912345678", ChannelSdk.getInstance().getCurrentAccount().getMobile());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void oneClickShowsNameAndPasswordAndCarriesOn() throws Exception {
        // One-click registration makes up the name and password itself; the test requires at least
        // 4 and 6 characters.
        LoginActivity login = gameLogin();
        click(login, "register_oneclick");
        waitFor(() -> login.isFinishing());
        OneRegisterActivity shown = nextScreen(login, OneRegisterActivity.class);
        TextView[] rows = ScreensTest.inputs(shown);
        String name = rows[0].getText().toString();
        String password = rows[1].getText().toString();
        assertTrue(name.length() >= 4 && password.length() >= 6);

        click(shown, "submit_btn");
        BindPhoneActivity bind = nextScreen(shown, BindPhoneActivity.class);
        AccountBean account = ChannelSdk.getInstance().getCurrentAccount();
        assertEquals(name, account.getLoginName());
        // The saved password is the encrypted form with remember-password on, and AccountStore's
        // last-user entry includes the name.
        assertEquals(LoginProxy.encryptPassword(password), account.getPassWord());
        assertTrue(account.isRememberPwd());
        assertTrue(new AccountStore(game).getString(ChannelSdk.lastUserKey, "").contains(name));

        // 登录流程中返回等于跳过
        bind.onBackPressed();
        // Besides the token sent to the game, AccountStore now holds true under the login name;
        // logInThroughScreen in LoginFlowTest sets the same flag to get past the bind screen.
        assertEquals("0:" + account.getToken(), heard.get(0));
        assertTrue(new AccountStore(game).getBoolean(name, false));
    }
}
