/*
 * Exercises the SDK's screens in Robolectric without any server answer: the setting center with no
 * account logged in, the enable rules of the login and register buttons, and the long-press
 * version dialog. Each test builds a fresh activity, finds views by resource name through
 * ResourceUtil.getId, and drives them with clicks and setText. The inputs helper is also used by
 * ServerCallsTest and SettingsTest to reach the text fields a screen places inside its
 * login_input_layout.
 */
package com.fentenix.openid.channel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentenix.openid.channel.SdkTestCase;
import com.fentenix.openid.channel.network.ABSHeader;
import com.fentenix.openid.channel.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends SdkTestCase {

    @Test
    public void settingCenterWithoutLoginOffersLogin() {
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        // With no current account, the not-logged-in notice is shown and the settings content is
        // hidden. The login button the next step clicks sits in that notice.
        assertEquals(View.VISIBLE, settings.findViewById(ResourceUtil.getId(settings, "not_login_notice_layout")).getVisibility());
        assertEquals(View.GONE, settings.findViewById(ResourceUtil.getId(settings, "setting_content_layout")).getVisibility());

        settings.findViewById(ResourceUtil.getId(settings, "login_btn")).performClick();
        nextScreen(settings, LoginActivity.class);
        // The setting center finishes itself after handing over to the login screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void loginButtonNeedsFourCharacterNameAndSixCharacterPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button loginButton = (Button) login.findViewById(ResourceUtil.getId(login, "login_btn"));
        // The values straddle both limits. A name of "abcd" with a five-character password stays
        // disabled, and six characters enable the button. A three-character name disables it again
        // even with a valid password.
        login.accountInput.setText("abcd");
        login.passwordInput.setText("12345");
        assertFalse(loginButton.isEnabled());
        login.passwordInput.setText("123456");
        assertTrue(loginButton.isEnabled());
        login.accountInput.setText("abc");
        login.passwordInput.setText("123456");
        assertFalse(loginButton.isEnabled());
    }

    @Test
    public void registerButtonNeedsFourCharacterNameAndSixCharacterPassword() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button registerButton = (Button) register.findViewById(ResourceUtil.getId(register, "login_btn"));
        // rows[0] is the name field and rows[1] the password, in the order the layout holds them.
        TextView[] rows = inputs(register);
        rows[0].setText("abcd");
        rows[1].setText("12345");
        assertFalse(registerButton.isEnabled());
        rows[1].setText("123456");
        assertTrue(registerButton.isEnabled());
        // "ab c" is four characters long, so the button turning off shows that the name rule
        // refuses the space, not just short names.
        rows[0].setText("ab c");
        assertFalse(registerButton.isEnabled());
    }

    @Test
    public void longPressOnTitleShowsSdkVersion() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A long press on the title, not a tap, opens the dialog. ShadowDialog.getLatestDialog
        // returns the dialog Robolectric most recently saw shown.
        register.findViewById(ResourceUtil.getId(register, "tv_title")).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView detail = (TextView) dialog.findViewById(ResourceUtil.getId(register, "detail_message"));
        // The detail text must equal ABSHeader.SdkVersion exactly, with nothing added around it.
        assertEquals(ABSHeader.SdkVersion, detail.getText().toString());
    }

    /** The name and password fields of a screen, in order. */
    static TextView[] inputs(OpenIdBaseActivity screen) {
        // Every child of login_input_layout is cast to InputCollectView, so any other child fails
        // with ClassCastException. The array length follows the child count.
        android.widget.LinearLayout layout = (android.widget.LinearLayout) screen.findViewById(
                ResourceUtil.getId(screen, "login_input_layout"));
        TextView[] fields = new TextView[layout.getChildCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = ((com.fentenix.openid.channel.view.InputCollectView) layout.getChildAt(i)).getEditTextInput();
        }
        return fields;
    }
}
