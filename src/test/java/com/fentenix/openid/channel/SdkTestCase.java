package com.fentenix.openid.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.request.BaseRequest;
import com.fentenix.openid.channel.request.BindPhoneRequest;
import com.fentenix.openid.channel.request.OneClickRegisterRequest;
import com.fentenix.openid.channel.request.SendVerifyCodeRequest;
import com.fentenix.openid.channel.response.RegisterRsp;
import com.fentenix.openid.channel.ui.LoginWindowManager;
import com.fentenix.openid.channel.util.NavigationBarHelper;
import com.fentenix.openid.stub.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The game's part for the tests: the account server stand-in, a game activity that has called
 * initOpenId, and a callback that records what it hears. What a test changes in the SDK's
 * singletons is put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    public static final String APP_ID = "1001";

    protected AccountServer server;
    protected Activity game;
    protected final List<String> heard = new ArrayList<String>();
    protected final LoginResultCallback callback = new LoginResultCallback() {
        @Override
        public void onLoginResult(int resultCode, String msg) {
            heard.add(resultCode + ":" + msg);
        }
    };

    @Before
    public void startSdk() throws Exception {
        server = new AccountServer(18090);
        server.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        IpayOpenidApi.getInstance().initOpenId(game, 1, APP_ID);
    }

    @After
    public void stopSdk() {
        // Robolectric destroys no finished screen: the ones this test left open are closed while their
        // receivers still exist, not by a later test.
        LoginWindowManager.getInstance().dismiss();
        server.stop();
        ChannelSdk sdk = ChannelSdk.getInstance();
        sdk.setCurrentAccount(null);
        sdk.setForceLogin(false);
        sdk.setFloatShowing(false);
        sdk.floatButton = null;
        sdk.loginCallback = null;
        NavigationBarHelper.getInstance().release();
    }

    /** Runs the main looper until the condition holds: replies come from LoginProxy's worker thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** The screen that the given one started, created as Android would. */
    public static <T extends Activity> T nextScreen(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Sends a request through LoginProxy and waits for the reply's message. */
    protected Message send(BaseRequest request) throws Exception {
        final Message[] reply = new Message[1];
        LoginProxy.getInstance().sendRequest(game, request, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Registers an account at the stand-in through LoginProxy, then forgets it as current. */
    protected int registerAccount(String name, String password) throws Exception {
        Message reply = send(new OneClickRegisterRequest(1, APP_ID, name, LoginProxy.encryptPassword(password), "client"));
        assertEquals(18, reply.arg1);
        ChannelSdk.getInstance().setCurrentAccount(null);
        return ((RegisterRsp) reply.obj).UserID;
    }

    /** Binds the phone to the account at the stand-in, with the code that it sent. */
    protected void bindPhone(int userId, String mobile) throws Exception {
        assertEquals(32, send(new SendVerifyCodeRequest(1, mobile, APP_ID, userId)).arg1);
        assertEquals(20, send(new BindPhoneRequest(userId, mobile, server.sentCode(mobile))).arg1);
    }
}
