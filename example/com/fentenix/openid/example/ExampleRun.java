package com.fentenix.openid.example;

import static com.fentenix.openid.channel.SdkTestCase.nextScreen;
import static com.fentenix.openid.channel.SdkTestCase.waitFor;

import android.app.Activity;
import android.widget.LinearLayout;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.ui.BindPhoneActivity;
import com.fentenix.openid.channel.ui.LoginActivity;
import com.fentenix.openid.channel.ui.RegisterActivity;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.view.InputCollectView;
import com.fentenix.openid.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example under Robolectric, the host here, with the account server stand-in: a player
 * registers through the SDK's screens, skips binding a phone, and later logs out.
 * Run it with: mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer(18090);
        server.start();
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

            LoginActivity login = nextScreen(game, LoginActivity.class);
            click(login, "register_btn");

            RegisterActivity register = nextScreen(login, RegisterActivity.class);
            type(register, 0, "player1");
            type(register, 1, "secret1");
            click(register, "login_btn");
            waitFor(() -> register.isFinishing());
            System.out.println("registered " + ChannelSdk.getInstance().getCurrentAccount().getLoginName());

            BindPhoneActivity bind = nextScreen(register, BindPhoneActivity.class);
            click(bind, "tip_layout");
            waitFor(() -> IpayOpenidApi.mUserName != null);

            game.logOut();
        } finally {
            server.stop();
        }
    }

    private static void click(Activity screen, String id) {
        screen.findViewById(ResourceUtil.getId(screen, id)).performClick();
    }

    /** Types into the screen's row number {@code row}, as a player would. */
    private static void type(Activity screen, int row, String text) {
        LinearLayout rows = (LinearLayout) screen.findViewById(ResourceUtil.getId(screen, "login_input_layout"));
        ((InputCollectView) rows.getChildAt(row)).getEditTextInput().setText(text);
    }
}
