/*
 * Walks through password recovery against AccountServer. An account whose phone was bound through
 * bindPhone gets a code in FindPasswordActivity and moves to ModifyPasswordActivity, and
 * afterwards only the new password logs in. A wrong code, or an account without a phone, keeps the
 * user on the recovery screen.
 */
package com.fentenix.openid.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.SdkTestCase;
import com.fentenix.openid.channel.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindPasswordTest extends SdkTestCase {
    /**
     * Every phone bound in these tests uses this one number, and server.sentCode looks codes up by
     * it.
     */
    static final String MOBILE = "13812345678";

    private void registerWithPhone(String name, String password) throws Exception {
        bindPhone(registerAccount(name, password), MOBILE);
    }

    private static TextView tip(FindPasswordActivity find) {
        // The tip view inside the account row shows the masked bound number once a code has been
        // sent.
        return (TextView) find.accountView.findViewById(ResourceUtil.getId(find, "tv_tip_value"));
    }

    private static void login(LoginActivity login, String password) {
        login.passwordInput.setText(password);
        // Clicks without waiting; callers wait for a toast or for the current account.
        login.findViewById(ResourceUtil.getId(login, "login_btn")).performClick();
    }

    @Test
    public void codeFromBoundPhoneLeadsToNewPasswordThatLogsIn() throws Exception {
        registerWithPhone("player1", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.accountInput.setText("player1");
        // The typed name carries over to the recovery screen, and the login screen finishes.
        login.findViewById(ResourceUtil.getId(login, "forget_password")).performClick();
        assertTrue(login.isFinishing());
        FindPasswordActivity find = nextScreen(login, FindPasswordActivity.class);
        assertEquals("player1", find.accountInput.getText().toString());

        find.getCodeButton.performClick();
        // The mask keeps the first three and last four digits: 13812345678 becomes 138****5678.
        waitFor(() -> "138****5678".equals(tip(find).getText().toString()));
        // The code button stays disabled during the countdown.
        assertFalse(find.getCodeButton.isEnabled());
        find.verifyInput.setText(server.sentCode(MOBILE));
        find.nextButton.performClick();
        waitFor(() -> find.isFinishing());

        ModifyPasswordActivity modify = nextScreen(find, ModifyPasswordActivity.class);
        modify.newPasswordInput.setText("secret2");
        modify.confirmPasswordInput.setText("secret2");
        modify.findViewById(ResourceUtil.getId(modify, "submit_btn")).performClick();
        waitFor(() -> modify.isFinishing());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // After the change the flow returns to LoginActivity. The old password gets the
        // wrong-password toast, and the new one makes player1 current.
        LoginActivity again = nextScreen(modify, LoginActivity.class);
        again.accountInput.setText("player1");
        login(again, "secret1");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(again, "secret2");
        waitFor(() -> ChannelSdk.getInstance().getCurrentAccount() != null);
        assertEquals("player1", ChannelSdk.getInstance().getCurrentAccount().getLoginName());
    }

    @Test
    public void wrongCodeKeepsScreenAndAccountWithoutPhoneIsRefused() throws Exception {
        registerWithPhone("player1", "secret1");
        // player2 has no phone bound, for the refusal checked below.
        registerAccount("player2", "secret1");
        // The account name arrives in the account extra and fills the account field.
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
                new Intent().putExtra("account", "player1")).setup().get();
        find.getCodeButton.performClick();
        // Any tip text means a code was sent.
        waitFor(() -> tip(find).getText().length() > 0);
        find.verifyInput.setText("000000");
        find.nextButton.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
        assertNull(shadowOf(find).getNextStartedActivity());

        // 倒计时中改了账号：倒计时停止，提示清空
        find.accountInput.setText("player2");
        // The text watcher handles the change synchronously, so the toast and the cleared code
        // field are checked without running the looper.
        assertEquals("账号已更改，请重新获取验证码", ShadowToast.getTextOfLatestToast());
        assertEquals("", find.verifyInput.getText().toString());
        find.getCodeButton.performClick();
        // The button disables at once while the request runs. After the refusal it is enabled
        // again with its first label, and the next button stays disabled.
        assertFalse(find.getCodeButton.isEnabled());
        waitFor(() -> find.getCodeButton.isEnabled());
        assertEquals("该账号未绑定手机，无法找回密码", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", find.getCodeButton.getText().toString());
        assertFalse(find.nextButton.isEnabled());
        // Back from recovery opens LoginActivity.
        find.getBackButton().performClick();
        nextScreen(find, LoginActivity.class);
    }
}
