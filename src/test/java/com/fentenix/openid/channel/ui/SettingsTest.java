/*
 * Tests the setting center's menu rows and the screens they open: change password, change user
 * name, unbind phone and real-name authentication. Each test creates an account on the server and
 * makes it current, either through the login screen or with a LoginRequest sent directly. It then
 * builds a setting center and clicks a row by position via shadowOf on its ListView. Which screen
 * a position opens depends on the current account. Row 0 opens ModifyPasswordActivity for a
 * name-registered account and ModifyUserNameActivity for a one-click account. A test that changes
 * the account can therefore see different rows afterwards.
 */
package com.fentenix.openid.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.SdkTestCase;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.request.LoginRequest;
import com.fentenix.openid.channel.request.OneClickRegisterRequest;
import com.fentenix.openid.channel.response.RegisterRsp;
import com.fentenix.openid.channel.util.AccountStore;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.view.InputCollectView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SettingsTest extends SdkTestCase {

    /** Logs in through the login screen, which makes the account current and saves it. */
    private static void login(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.accountInput.setText(name);
        login.passwordInput.setText(password);
        login.findViewById(ResourceUtil.getId(login, "login_btn")).performClick();
        waitFor(() -> login.isFinishing());
    }

    private static ListView menu(Activity settings) {
        return (ListView) settings.findViewById(ResourceUtil.getId(settings, "menus_list"));
    }

    /**
     * Builds a fresh setting center on each call, so the menu reflects the current account at that
     * moment.
     */
    private static SettingCenterActivity clickRow(int position) {
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        shadowOf(menu(settings)).performItemClick(position);
        return settings;
    }

    private static View submit(Activity screen) {
        return screen.findViewById(ResourceUtil.getId(screen, "submit_btn"));
    }

    private static InputCollectView row(Activity screen, int index) {
        LinearLayout layout = (LinearLayout) screen.findViewById(ResourceUtil.getId(screen, "login_input_layout"));
        return (InputCollectView) layout.getChildAt(index);
    }

    /**
     * Polls until the latest toast equals text, for messages that only appear after a server
     * answer.
     */
    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordRefusesWrongOldOneThenClearsSavedPasswordAndOpensLogin() throws Exception {
        registerAccount("player1", "secret1");
        login("player1", "secret1");
        SettingCenterActivity settings = clickRow(0);
        ModifyPasswordActivity modify = nextScreen(settings, ModifyPasswordActivity.class);
        modify.oldPasswordInput.setText("wrong1");
        modify.newPasswordInput.setText("secret2");
        modify.confirmPasswordInput.setText("secret2");
        submit(modify).performClick();
        // AccountServer's ModifyPassword answers code 201 "原密码错误" when the old password does not
        // match.
        toast("原密码错误");

        // The new and confirm fields still hold secret2, so only the old password is retyped.
        modify.oldPasswordInput.setText("secret1");
        submit(modify).performClick();
        waitFor(() -> modify.isFinishing());
        nextScreen(modify, LoginActivity.class).finish();
        // After a successful change, the login screen opens and the saved account keeps its entry
        // but has an empty password.
        assertEquals("", ChannelSdk.getInstance().getSavedAccounts().get(0).getPassWord());
        // A successful login with secret2 shows the new password reached the server.
        login("player1", "secret2");
    }

    @Test
    public void changeUserNameRefusesDifferentAndTakenNamesThenRenamesAccount() throws Exception {
        registerAccount("taken1", "secret1");
        // A one-click registration makes AccountServer generate a name and a six-digit password.
        // The plain password is returned in PassWord, and that is what login needs.
        RegisterRsp oneClick = (RegisterRsp) send(new OneClickRegisterRequest(2, APP_ID, "client")).obj;
        login(oneClick.LoginName, oneClick.PassWord);
        SettingCenterActivity settings = clickRow(0);
        ModifyUserNameActivity rename = nextScreen(settings, ModifyUserNameActivity.class);
        // A three-character name keeps submit disabled even when both fields match.
        rename.userNameInput.setText("abc");
        rename.confirmUserNameInput.setText("abc");
        assertFalse(submit(rename).isEnabled());
        rename.userNameInput.setText("newname");
        rename.confirmUserNameInput.setText("newnam");
        // The mismatch is caught on the device. The toast is there right after the click with no
        // waitFor, and only the confirm field is cleared.
        submit(rename).performClick();
        assertEquals("两次输入的用户名不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rename.confirmUserNameInput.length());

        rename.userNameInput.setText("taken1");
        rename.confirmUserNameInput.setText("taken1");
        submit(rename).performClick();
        // taken1 already exists, so AccountServer's ParamUpdate refuses the rename with code 204.
        toast("用户名已被占用");

        rename.userNameInput.setText("newname");
        rename.confirmUserNameInput.setText("newname");
        submit(rename).performClick();
        waitFor(() -> rename.isFinishing());
        assertEquals("用户名修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newname", ChannelSdk.getInstance().getCurrentAccount().getLoginName());
        assertEquals("newname", ChannelSdk.getInstance().getSavedAccounts().get(0).getLoginName());
        // The rename also reaches the JSON saved under ChannelSdk.lastUserKey, where the name
        // appears in quotes.
        assertTrue(new AccountStore(game).getString(ChannelSdk.lastUserKey, "").contains("\"newname\""));
        nextScreen(rename, SettingCenterActivity.class);

        ModifyUserNameActivity again = nextScreen(clickRow(0), ModifyUserNameActivity.class);
        // Leaving with the back button also returns to the setting center.
        again.getBackButton().performClick();
        nextScreen(again, SettingCenterActivity.class);
    }

    @Test
    public void unbindPhoneThroughDialogThenRowOffersBinding() throws Exception {
        int userId = registerAccount("player1", "secret1");
        String mobile = "13800138000";
        bindPhone(userId, mobile);
        // The login goes through send rather than the login screen, so the password has to be
        // encrypted just as the screens send it.
        send(new LoginRequest(1, APP_ID, "player1", LoginProxy.encryptPassword("secret1")));
        SettingCenterActivity settings = clickRow(1);
        // With a phone bound, row 1 first asks for confirmation in a dialog. Its positive button
        // opens the unbind screen.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(settings, "positive_btn")).performClick();
        UnbindPhoneActivity unbind = nextScreen(settings, UnbindPhoneActivity.class);

        // The code sent earlier for binding is noted, so the wait below can tell when the send
        // button has produced a new one.
        String bindCode = server.sentCode(mobile);
        // On the unbind screen, the send-code button is row 1's help text button.
        row(unbind, 1).getHelpTextBtn().performClick();
        waitFor(() -> !bindCode.equals(server.sentCode(mobile)));
        // A five-digit code keeps submit disabled.
        unbind.verifyEditText.setText("12345");
        assertFalse(unbind.submitButton.isEnabled());
        unbind.verifyEditText.setText(server.sentCode(mobile));
        unbind.submitButton.performClick();
        // A successful unbind sets the current account's mobile to null.
        waitFor(() -> ChannelSdk.getInstance().getCurrentAccount().getMobile() == null);

        SettingCenterActivity after = nextScreen(unbind, SettingCenterActivity.class);
        // Without a phone, row 1's title switches to the binding entry.
        assertEquals("绑定手机", ((Map<?, ?>) menu(after).getAdapter().getItem(1)).get("itemTitle"));
        shadowOf(menu(after)).performItemClick(1);
        // When opened from the settings, the bind-phone screen receives isSettingEnter as true.
        assertTrue(nextScreen(after, BindPhoneActivity.class).getIntent().getBooleanExtra("isSettingEnter", false));
    }

    @Test
    public void nameAuthRefusesEmptyFieldAndWrongCodeThenHidesRow() throws Exception {
        registerAccount("player1", "secret1");
        login("player1", "secret1");
        NameAuthActivity auth = nextScreen(clickRow(2), NameAuthActivity.class);
        // phoneInput stays null until the screen has built its input rows, so the test waits
        // before reading them.
        waitFor(() -> auth.phoneInput != null);
        // The test treats rows 0 to 3 as name, ID number, phone and code. The first three follow
        // the order in which AccountServer lists its AuthElements.
        TextView[] rows = ScreensTest.inputs(auth);
        String phone = "13900139000";
        rows[0].setText("张三");
        rows[2].setText(phone);
        auth.getCodeButton.performClick();
        waitFor(() -> server.sentCode(phone) != null);
        rows[3].setText(server.sentCode(phone));
        // The ID number row is still empty. AccountServer's NameAuth refuses any empty value with
        // code 209 before it checks the code.
        submit(auth).performClick();
        toast("请完整填写认证信息");

        rows[1].setText("110101199001011234");
        // With every field filled, a wrong code now reaches the code check and gets code 206.
        rows[3].setText("000000");
        submit(auth).performClick();
        toast("验证码错误");

        rows[3].setText(server.sentCode(phone));
        submit(auth).performClick();
        waitFor(() -> auth.isFinishing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        // NameAuth sets authState to 1 on the server, and the current account must show the same
        // value.
        assertEquals(1, ChannelSdk.getInstance().getCurrentAccount().getAuthState());
        // Three rows remain once the authentication row is hidden.
        assertEquals(3, menu(nextScreen(auth, SettingCenterActivity.class)).getCount());
    }
}
