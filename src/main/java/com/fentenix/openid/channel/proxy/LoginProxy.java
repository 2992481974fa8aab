/*
 * Sends each request on its own worker thread as a JSON POST. The target is the server URL from
 * resources plus the request's command. The reply is parsed into the request's response class and
 * reported by a Message to the caller's Handler. arg1 carries the request's success or fail code
 * and obj carries the response. On failure an error toast is also posted to the main thread. A
 * login-type request that succeeds also makes a new AccountBean current in ChannelSdk before the
 * message is sent, so the handler can read it.
 */
package com.fentenix.openid.channel.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.request.BaseRequest;
import com.fentenix.openid.channel.response.BaseResponse;
import com.fentenix.openid.channel.response.LoginRsp;
import com.fentenix.openid.channel.util.LogHelper;
import com.fentenix.openid.channel.util.ResourceUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 与账号服务器通信：在工作线程上以JSON提交请求，
 * 结果以Message发给界面的Handler，arg1为成功码或失败码，obj为应答
 */
public class LoginProxy {

    private static final String TAG = LoginProxy.class.getSimpleName();

    private static LoginProxy instance;

    /**
     * Creates the single instance lazily; the second null check under the lock keeps two threads
     * from each creating one.
     */
    public static LoginProxy getInstance() {
        if (instance == null) {
            synchronized (LoginProxy.class) {
                if (instance == null) {
                    instance = new LoginProxy();
                }
            }
        }
        return instance;
    }

    /**
     * 密码的MD5，32位十六进制
     */
    public static String encryptPassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte is masked to 0–255 and written as two lowercase hex digits: -1
                // becomes "ff" and 10 becomes "0a", giving 32 characters for the 16-byte digest.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // A null password also ends up here, since its NullPointerException is caught and
            // wrapped.
            throw new IllegalStateException(e);
        }
    }

    public void sendRequest(Context context, final BaseRequest request, final Handler handler) {
        final Context appContext = context.getApplicationContext();
        final String url = ResourceUtil.getString(appContext, "ipay_openid_server_url") + request.getCommand();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResponse response = post(url, request);
                boolean success = response.getHeader().RetCode == 0;
                // getAccountPassword is non-null only for login-type requests, whose response
                // class is LoginRsp or RegisterRsp, so the cast holds; a type-1 register, for
                // example, sets the account with the typed password.
                if (success && request.getAccountPassword() != null) {
                    AccountBean account = new AccountBean();
                    account.initAccount((LoginRsp) response);
                    account.setPassWord(request.getAccountPassword());
                    ChannelSdk.getInstance().setCurrentAccount(account);
                }
                if (!success) {
                    showError(appContext, response.getHeader().ErrMsg);
                }
                Message msg = handler.obtainMessage();
                // Example: a Login request arrives as 16 on success and as 17 on failure, a
                // network error included.
                msg.arg1 = success ? request.getSuccessCode() : request.getFailCode();
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private BaseResponse post(String url, BaseRequest request) {
        BaseResponse response;
        try {
            // The response class needs a public no-argument constructor; a failure here escapes
            // the worker thread unchecked.
            response = request.getResponseClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Connection", "close");
            OutputStream out = conn.getOutputStream();
            out.write(request.toJson().toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            response.parseJson(new JSONObject(body.toString("UTF-8")));
        } catch (Exception e) {
            LogHelper.log(TAG, request.getCommand() + " failed: " + e);
            // Any failure becomes RetCode -1 with the exception text as ErrMsg, which the toast
            // then shows. This covers a timeout, an HTTP error status and a body without Header.
            response.getHeader().RetCode = -1;
            response.getHeader().ErrMsg = e.toString();
        }
        return response;
    }

    private void showError(final Context context, final String errMsg) {
        // Toast needs the main thread, while this method is called from the worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
