/*
 * Covers the game-facing login flow from start to finish. It includes loginOpenId opening
 * LoginActivity or logging in silently, remembered passwords, and the saved-account popup. It also
 * covers the hotline span, forced and unforced closing, dragging and tapping the floating button,
 * and logout and teardown. Each test checks the callback's recorded strings, ChannelSdk state,
 * started intents and ActiveReporter log lines.
 */
package com.fentenix.openid.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.SdkTestCase;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.util.AccountStore;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.view.DragFloatActionButton;
import com.fentenix.openid.stub.AccountServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LoginFlowTest extends SdkTestCase {

    /**
     * Matches the code followed by a space, so a longer code that starts with the same digits does
     * not count.
     */
    private static boolean reported(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActiveReporter")) {
            if (item.msg.contains("event " + event + " ")) {
                return true;
            }
        }
        return false;
    }

    /** Logs in through the game's loginOpenId and the login screen; the account skipped binding. */
    private LoginActivity logInThroughScreen(String name, String password, boolean remember) throws Exception {
        // Setting the name's flag in AccountStore lets the login skip the bind screen, so a good
        // login ends in a callback rather than in BindPhoneActivity.
        new AccountStore(game).putBoolean(name, true);
        IpayOpenidApi.getInstance().loginOpenId(game, false, callback);
        LoginActivity login = nextScreen(game, LoginActivity.class);
        login.accountInput.setText(name);
        login.passwordInput.setText(password);
        ((CheckBox) login.findViewById(ResourceUtil.getId(login, "remember_password_checkbox"))).setChecked(remember);
        login.findViewById(ResourceUtil.getId(login, "login_btn")).performClick();
        // Waits for the game callback, not for the screen to finish.
        waitFor(() -> !heard.isEmpty());
        return login;
    }

    private static AccountBean savedAccount(int id, String name) throws Exception {
        AccountBean account = new AccountBean();
        // Only UserID and LoginName are filled, with no token or password; these accounts serve
        // the list, menu and tap tests.
        account.parseJson(new JSONObject().put("UserID", id).put("LoginName", name));
        return account;
    }

    @Test
    public void loginOpensScreenThenLastAccountLogsInSilently() throws Exception {
        int userId = registerAccount("player1", "secret1");
        LoginActivity login = logInThroughScreen("player1", "secret1", true);
        // The callback's message equals the token IpayOpenidApi exposes, and its name and user id
        // match the registered account.
        assertEquals("0:" + IpayOpenidApi.mToken, heard.get(0));
        assertEquals("player1", IpayOpenidApi.mUserName);
        assertEquals(userId + "", IpayOpenidApi.mUserID);
        assertEquals(1, IpayOpenidApi.mRegType);
        assertTrue(login.isFinishing());
        // Event 100007 is expected in the report log after a login from the screen.
        assertTrue(reported("100007"));
        assertEquals(1, ChannelSdk.getInstance().getSavedAccounts().size());

        heard.clear();
        // Dropping the current account but keeping the saved one makes the next loginOpenId log in
        // silently: a 0 result and no screen started.
        ChannelSdk.getInstance().setCurrentAccount(null);
        IpayOpenidApi.getInstance().loginOpenId(game, false, callback);
        waitFor(() -> !heard.isEmpty());
        assertTrue(heard.get(0).startsWith("0:"));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(ChannelSdk.getInstance().getCurrentAccount().isRememberPwd());

        // A new server knows no account: the silent login fails and the login screen opens.
        server.stop();
        server = new AccountServer(18090);
        server.start();
        IpayOpenidApi.getInstance().loginOpenId(game, false, callback);
        // peekNextStartedActivity looks without taking the intent, so nextScreen can still take
        // it. heard stays at one because the silent failure is not reported to the game.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        nextScreen(game, LoginActivity.class);
        assertEquals(1, heard.size());
    }

    @Test
    public void rememberedPasswordIsFilledAndSentAsStoredOtherwiseNotKept() throws Exception {
        registerAccount("player1", "secret1");
        registerAccount("player2", "secret2");
        logInThroughScreen("player1", "secret1", true);
        heard.clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With remember on, the screen refills the last name and the stored encrypted password,
        // and submitting that text unchanged still logs in.
        assertEquals("player1", login.accountInput.getText().toString());
        assertEquals(LoginProxy.encryptPassword("secret1"), login.passwordInput.getText().toString());
        login.findViewById(ResourceUtil.getId(login, "login_btn")).performClick();
        waitFor(() -> !heard.isEmpty());
        assertTrue(heard.get(0).startsWith("0:"));

        // Logs out before player2 signs in without remember.
        IpayOpenidApi.getInstance().exitOpenId(callback);
        heard.clear();
        logInThroughScreen("player2", "secret2", false);
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("player2", next.accountInput.getText().toString());
        // Without remember, the name is refilled but the password field stays empty.
        assertEquals("", next.passwordInput.getText().toString());
    }

    @Test
    public void savedAccountsArePickedAndDeletedForGood() throws Exception {
        // Saved as beta and then alpha. The screen fills alpha, and position 1 in the list is
        // beta, so the account saved last comes first.
        ChannelSdk.getInstance().saveAccount(savedAccount(2, "beta"));
        ChannelSdk.getInstance().saveAccount(savedAccount(1, "alpha"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("alpha", login.accountInput.getText().toString());

        // helpText toggles the popup; its tag is true while the list is open and false once it
        // closes.
        login.helpText.performClick();
        assertTrue(login.accountPopup.isShowing());
        assertEquals(true, login.helpText.getTag());
        ListView list = (ListView) login.accountPopup.getContentView().findViewById(ResourceUtil.getId(login, "account_listview"));
        shadowOf(list).performItemClick(1);
        assertEquals("beta", login.accountInput.getText().toString());
        assertFalse(login.accountPopup.isShowing());
        assertEquals(false, login.helpText.getTag());

        // Deleting the account that is typed clears both fields.
        login.helpText.performClick();
        // Running the looper lets the reopened popup lay out its list before a row is built.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) login.accountPopup.getContentView().findViewById(ResourceUtil.getId(login, "account_listview"));
        // The row is taken from the adapter so its delete icon can be clicked; position 1 is beta,
        // the account that is typed.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(ResourceUtil.getId(login, "delete_account_imageview")).performClick();
        // The list's count must equal the adapter's after the delete, which shows the list was
        // told of the change.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // The fields clear asynchronously, so the test waits, and then only alpha remains saved.
        waitFor(() -> login.accountInput.length() == 0);
        assertEquals(1, ChannelSdk.getInstance().getSavedAccounts().size());
        assertEquals("alpha", ChannelSdk.getInstance().getSavedAccounts().get(0).getLoginName());
    }

    @Test
    public void hotlineOpensDialer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView hotline = (TextView) login.findViewById(ResourceUtil.getId(login, "phoneNumber_tv"));
        Spanned text = (Spanned) hotline.getText();
        // Calls the first ClickableSpan in the hotline text directly; the dial intent must carry
        // tel: followed by the number string resource.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(hotline);
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ResourceUtil.getString(login, "ipay_openid_server_phone_number"), dial.getDataString());
    }

    @Test
    public void closeWhenNotForcedAndBackWhenForced() throws Exception {
        // The ball is hidden while the login screen is up and shown again once the right button
        // closes it, which also reports 100012.
        IpayOpenidApi.getInstance().initFloatBtn(true, callback);
        DragFloatActionButton ball = ChannelSdk.getInstance().getFloatButton();
        IpayOpenidApi.getInstance().loginOpenId(game, false, callback);
        LoginActivity login = nextScreen(game, LoginActivity.class);
        assertEquals(View.GONE, ball.getVisibility());
        login.getRightButton().performClick();
        assertTrue(reported("100012"));
        assertTrue(login.isFinishing());
        assertEquals(View.VISIBLE, ball.getVisibility());

        IpayOpenidApi.getInstance().loginOpenId(game, true, callback);
        LoginActivity forced = nextScreen(game, LoginActivity.class);
        // With the second argument true the close button is gone. Back sends the user to the home
        // screen and reports 100006, and the screen stays open.
        assertEquals(View.GONE, forced.getRightButton().getVisibility());
        forced.onBackPressed();
        assertTrue(shadowOf(forced).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(reported("100006"));
        assertFalse(forced.isFinishing());
    }

    @Test
    public void floatButtonDragsHidesAndTapOpensLoginOrSettings() throws Exception {
        IpayOpenidApi.getInstance().initFloatBtn(true, callback);
        DragFloatActionButton ball = ChannelSdk.getInstance().getFloatButton();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ball.isAttachedToWindow());

        // Events go straight to the view, so raw and local coordinates are equal. The params start
        // at 0,0 and end at 30,50, and a release after moving starts nothing.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 40, 60);
        touch(ball, MotionEvent.ACTION_UP, 40, 60);
        assertEquals(30, ChannelSdk.getInstance().getFloatLayoutParams().x);
        assertEquals(50, ChannelSdk.getInstance().getFloatLayoutParams().y);
        assertNull(shadowOf(app).getNextStartedActivity());

        // isShowFloatBtn switches the ball between GONE and VISIBLE.
        IpayOpenidApi.getInstance().isShowFloatBtn(false);
        assertEquals(View.GONE, ball.getVisibility());
        IpayOpenidApi.getInstance().isShowFloatBtn(true);
        assertEquals(View.VISIBLE, ball.getVisibility());

        // A down and an up at the same point count as a tap. With no current account it opens
        // LoginActivity from the application context, hence FLAG_ACTIVITY_NEW_TASK.
        touch(ball, MotionEvent.ACTION_DOWN, 40, 60);
        touch(ball, MotionEvent.ACTION_UP, 40, 60);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With a current account, the same tap opens SettingCenterActivity.
        ChannelSdk.getInstance().setCurrentAccount(savedAccount(1, "alpha"));
        touch(ball, MotionEvent.ACTION_DOWN, 40, 60);
        touch(ball, MotionEvent.ACTION_UP, 40, 60);
        assertEquals(SettingCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are 0 and meta state is 0; dispatchTouchEvent passes the event
        // to onTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void exitAndSettingsExitRowLogOutAndDestroyRemovesFloatButton() throws Exception {
        registerAccount("player1", "secret1");
        logInThroughScreen("player1", "secret1", true);
        // A login screen is left open to check that logout finishes it.
        LoginActivity open = Robolectric.buildActivity(LoginActivity.class).setup().get();
        heard.clear();
        IpayOpenidApi.getInstance().exitOpenId(callback);
        // Logout reports code 2 with a null message, clears the current account and empties the
        // last-user entry.
        assertEquals("2:null", heard.get(0));
        assertNull(ChannelSdk.getInstance().getCurrentAccount());
        assertEquals("", new AccountStore(game).getString(ChannelSdk.lastUserKey, ""));
        assertTrue(open.isFinishing());

        ChannelSdk.getInstance().setCurrentAccount(savedAccount(1, "alpha"));
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        ListView menu = (ListView) settings.findViewById(ResourceUtil.getId(settings, "menus_list"));
        // The last menu row logs out the same way and finishes the settings screen.
        shadowOf(menu).performItemClick(menu.getCount() - 1);
        assertEquals("2:null", heard.get(1));
        assertNull(ChannelSdk.getInstance().getCurrentAccount());
        assertTrue(settings.isFinishing());

        IpayOpenidApi.getInstance().initFloatBtn(true, callback);
        DragFloatActionButton ball = ChannelSdk.getInstance().getFloatButton();
        // destory takes the ball off the window and clears ChannelSdk's reference to it.
        IpayOpenidApi.getInstance().destory();
        assertNull(ChannelSdk.getInstance().getFloatButton());
        assertFalse(ball.isAttachedToWindow());
    }
}
