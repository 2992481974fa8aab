/*
 * Holds the process-wide login state for the channel SDK: the application context, the current
 * account, the weak login callback and the floating button overlay. A login call first reads the
 * last saved account from AccountStore. If there is none, LoginActivity is started; otherwise a
 * silent login request is sent through LoginProxy with a LoginCallbackHandler. completeLogin then
 * stores the account, copies its fields into IpayOpenidApi's static fields and fires the callback,
 * while logout clears the stored last user and fires USER_EXIT. initContext must run first,
 * because account storage and the float button both read appContext.
 */
package com.fentenix.openid.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.fentenix.openid.channel.request.LoginRequest;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.ui.LoginActivity;
import com.fentenix.openid.channel.ui.LoginWindowManager;
import com.fentenix.openid.channel.ui.SettingCenterActivity;
import com.fentenix.openid.channel.util.AccountStore;
import com.fentenix.openid.channel.util.LogHelper;
import com.fentenix.openid.channel.util.NavigationBarHelper;
import com.fentenix.openid.channel.util.StatisticsHelper;
import com.fentenix.openid.channel.view.DragFloatActionButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * openid主要的单例类，做了一层包装，方便管理活动生命周期中开放id的具体操作
 */
public class ChannelSdk {

    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    static protected ChannelSdk instance = null;
    private Context appContext = null;
    private boolean forceLogin;
    private AccountBean currentAccount;
    /**
     * Set by IpayOpenidApi.initOpenId and sent with every silent login request built in
     * loginWithSavedJson.
     */
    public static String appId = null;
    public WindowManager.LayoutParams getFloatLayoutParams() {
        return floatLayoutParams;
    }

    /**
     * A single params object serves the single float button; showFloatButton fills it in, and
     * getFloatLayoutParams returns this same instance, so changes made through it affect the
     * params the button was added with.
     */
    public WindowManager.LayoutParams floatLayoutParams = new WindowManager.LayoutParams();

    //账号用户记录数据
    public static String lastUserKey = "last_user";
    /**
     * AccountStore keys: lastUserKey holds one account as a JSON object for silent login,
     * userListKey holds a JSON array of all remembered accounts, most recent first.
     */
    public static String userListKey = "user_list";
    /**
     * Set true when the button is added and changed afterwards by IpayOpenidApi.isShowFloatBtn.
     */
    public boolean floatShowing = false;

    public boolean isFloatShowing() {
        return floatShowing;
    }

    public void setFloatShowing(boolean floatShowing) {
        this.floatShowing = floatShowing;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public DragFloatActionButton getFloatButton() {
        return floatButton;
    }

    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    public DragFloatActionButton floatButton;  //浮动图标

    public static int channelType = 1;  //渠道

    public static ChannelSdk getInstance() {
        if (instance == null) {
            synchronized (ChannelSdk.class) {
                if (instance == null) {
                    instance = new ChannelSdk();
                }
            }
        }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Keeps the application context rather than the passed Activity, so this singleton does not
     * hold on to the activity.
     */
    public void initContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 登录结果回调的弱引用
     */
    public WeakReference<LoginResultCallback> loginCallback;

    /**
     * 检查登录接口的回调对象是否符合要求，并保存回调引用
     */
    public boolean checkLoginCallback(LoginResultCallback loginResultCallback) {
        // With no callback there is nobody to notify, so the failure is only logged.
        if (loginResultCallback == null) {
            LogHelper.log("OpenIDApplication", "loginResultCallback is null ");
            return false;
        }
        // Replaces any earlier callback. Because the reference is weak, completeLogin and logout
        // skip the notification once the caller's callback object has been collected.
        loginCallback = new WeakReference<LoginResultCallback>(loginResultCallback);
        LoginResultCallback callback = loginCallback.get();
        if (callback == null) {
            return false;
        }
        // A null context means initOpenId was never called; the caller is told with LOGIN_FAIL
        // rather than only a log line.
        if (ChannelSdk.getInstance().getAppContext() == null) {
            LogHelper.log("OpenIDApplication", "context is null ");
            callback.onLoginResult(IpayOpenidApi.LOGIN_FAIL, "context is null, is openid init success?");
            return false;
        }
        return true;
    }

    /**
     * 绘制悬浮图标按钮
     */

    public void showFloatButton(boolean bindBtnLoginOrChidu, LoginResultCallback loginResultCallback) {
        // Without a context the window service cannot be obtained, so nothing is shown.
        if (appContext == null) {
            Log.e("IpayOpenidApi", "context is null, is openid init success?");
            return;
        }
        // Only one button is ever created; later calls while floatButton is non-null do nothing,
        // even when given a different callback.
        if (floatButton == null) {
            floatButton = new DragFloatActionButton(appContext, bindBtnLoginOrChidu, loginResultCallback);

            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = floatLayoutParams;
            // A TYPE_PHONE overlay floats above other windows; NOT_FOCUSABLE together with
            // NOT_TOUCH_MODAL lets key input and touches outside the button reach the window
            // below.
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            //设置浮动图标背景透明
            params.format = PixelFormat.TRANSLUCENT;
            //设置布局参数
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            params.y = 0;

            // Measuring with 0,0 (UNSPECIFIED) gives the natural size. The width is the measured
            // width minus 50 pixels and the height equals the width, so a measured width of 150
            // gives a 100x100 button.
            floatButton.measure(0, 0);
            //设置悬浮图标大小
            floatButton.setOriginWidth(floatButton.getMeasuredWidth() - 50);
            params.width = floatButton.getOriginWidth();  //设置图标宽度
            params.height = params.width; //设置图标高度
            // Added with floatLayoutParams itself, so later updates through that object apply to
            // this button.
            wm.addView(floatButton, floatLayoutParams);
            floatShowing = true;
        }
    }

    /**
     * 打开登录或者设置界面，如果未登陆则跳转登录界面，如果已经登录则跳转设置界面
     */
    public void openLoginOrSettings(Context context, boolean isRegister, LoginResultCallback loginResultCallback) {
        // checkLoginCallback also stores the callback, so the login or settings screens report to
        // this caller.
        if (!checkLoginCallback(loginResultCallback)) {
            return;
        }
        AccountBean account = ChannelSdk.getInstance().getCurrentAccount();
        // Counts as logged in only when there is a current account that has a login name; that
        // case opens the settings center, any other case runs the login flow.
        if (account != null && account.getLoginName() != null) {
            Intent intent = new Intent();
            intent.setClass(context, SettingCenterActivity.class);
            //非Activity上下文需要添加FLAG_ACTIVITY_NEW_TASK标志位
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            StatisticsHelper.report("100003", null);
        } else {
            loginWithSavedAccount(context, isRegister);
        }
    }

    public AccountBean getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(AccountBean currentAccount) {
        this.currentAccount = currentAccount;
    }

    //读取已保存的用户账号列表
    public List<AccountBean> getSavedAccounts() {
        // An empty or missing list gives an empty list. If an entry fails to parse, the catch ends
        // the loop and the accounts read before it are still returned.
        AccountStore accountStore = new AccountStore(appContext);
        String json = accountStore.getString(ChannelSdk.userListKey, "");
        List<AccountBean> accounts = new ArrayList<AccountBean>();
        if (json.isEmpty()) {
            return accounts;
        }
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                AccountBean account = new AccountBean();
                account.parseJson(jObj);
                accounts.add(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    public void saveAccounts(List<AccountBean> accounts) {
        AccountStore accountStore = new AccountStore(appContext);
        JSONArray jArray = new JSONArray();
        // An account whose toJson throws is left out; the others are still written, replacing the
        // whole stored list.
        for (AccountBean account : accounts) {
            try {
                jArray.put(account.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        accountStore.putString(ChannelSdk.userListKey, jArray.toString());
    }

    public void saveAccount(AccountBean account) {
        // Moves the account to the front: an existing entry with the same user ID is removed, then
        // the account is inserted at index 0. For example, saving B into [A, B, C] gives [B, A,
        // C].
        List<AccountBean> allAccounts = getSavedAccounts();
        if (allAccounts == null) {
            allAccounts = new ArrayList<AccountBean>();
        }
        for (AccountBean accountBean : allAccounts) {
            if (accountBean.getUserID() == account.getUserID()) {
                allAccounts.remove(accountBean);
                // Stopping right after remove avoids continuing to iterate a list that was just
                // modified, which would throw ConcurrentModificationException.
                break;
            }
        }
        allAccounts.add(0, account);
        saveAccounts(allAccounts);
    }

    /**
     * 完成登录：记住当前账号，通知游戏登录成功，并关闭sdk界面
     */
    public void completeLogin() {
        // currentAccount must be set before this is called; the account's getLoginName is read
        // without a null check.
        AccountBean account = currentAccount;
        // Stored as the last user so that the next loginWithSavedAccount takes the silent-login
        // branch.
        saveLastAccount(account);
        IpayOpenidApi.mUserName = account.getLoginName();
        IpayOpenidApi.mUserID = account.getUserID() + "";
        IpayOpenidApi.mToken = account.getToken();
        IpayOpenidApi.mRegType = account.getRegType();
        // The SDK window is dismissed before the game's callback receives the token.
        LoginWindowManager.getInstance().dismiss();
        LoginResultCallback loginResultCallback = loginCallback == null ? null : loginCallback.get();
        if (loginResultCallback != null) loginResultCallback.onLoginResult(IpayOpenidApi.LOGIN_SUCCESS, account.getToken());
    }

    //记为上次登录的账号，下次静默登录使用
    public void saveLastAccount(AccountBean account) {
        try {
            new AccountStore(appContext).putString(ChannelSdk.lastUserKey, account.toJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //登出
    public void logout() {
        // Without a context logout does nothing at all, including the USER_EXIT callback.
        if (appContext == null) {
            return;
        }
        //清除临时存储的user信息
        StatisticsHelper.setCurrentUser(null);
        LoginWindowManager.getInstance().dismiss();
        AccountStore account = new AccountStore(appContext);
        // Only the last-user entry is cleared; the remembered account list under userListKey is
        // kept.
        account.putString(ChannelSdk.lastUserKey, null);
        // With no current account, openLoginOrSettings goes to the login flow instead of the
        // settings center.
        ChannelSdk.getInstance().setCurrentAccount(null);
        //通知第三方游戏数据清除操作
        LoginResultCallback loginResultCallback = loginCallback == null ? null : loginCallback.get();
        if (loginResultCallback != null) loginResultCallback.onLoginResult(IpayOpenidApi.USER_EXIT, null);
    }

    //释放应用
    public void release() {
        if (NavigationBarHelper.getInstance() != null) {
            // NavigationBarHelper.release also clears its singleton, so the next getInstance call
            // builds a fresh helper.
            NavigationBarHelper.getInstance().release();
        }

        //移除浮动图标
        if (floatButton != null) {
            floatButton.remove();
            // Clearing the field lets a later showFloatButton create and add a new button.
            floatButton = null;
        }
        LogHelper.log("OpenIDApplication", "应用销毁,清理悬浮球!");
    }

    /**
     * 根据保存的用户信息来登录游戏
     *
     * @param context          调用的activity
     * @param isForceRegister  强制登录标识
     */
    public void loginWithSavedAccount(Context context, boolean isForceRegister) {
        // Reads through the passed context, not appContext.
        AccountStore account = new AccountStore(context);
        String json = account.getString(ChannelSdk.lastUserKey, "");
        // No stored last user starts the login screen; otherwise a silent login is tried with the
        // stored JSON.
        if (TextUtils.isEmpty(json)) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            //非Activity上下文需要添加FLAG_ACTIVITY_NEW_TASK标志位
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            loginWithSavedJson(context, json, isForceRegister);
        }
        // The event is reported in both branches, carrying the force flag as the string "true" or
        // "false".
        Map data = new HashMap();
        data.put("OpenIsForceLogin", isForceRegister + "");
        StatisticsHelper.report("100002",data);
    }

    /**
     * 根据保存的用户数据进行登录
     */
    public void loginWithSavedJson(final Context context, String json, final boolean isForceRegister) {
        try {
            // If the stored JSON cannot be parsed, the error is only printed: no request is sent
            // and the callback is not notified.
            JSONObject jObj = new JSONObject(json);
            final AccountBean account = new AccountBean();
            account.parseJson(jObj);
            // Built only from the saved account's login name and getUserDc value plus the global
            // appId; the first argument, 2, is passed as it stands.
            LoginRequest loginRequest = new LoginRequest(2
                    , appId
                    , account.getLoginName()
                    , account.getUserDc()
            );

            // The handler gets the parsed account and the context, so it can use both when the
            // response arrives.
            LoginProxy.getInstance().sendRequest(context, loginRequest, new LoginCallbackHandler(this, account,context));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a device code to a label: 300 gives "tablet", 200 gives "tv", and every other value
     * gives "phone".
     */
    public static String getDeviceType(int devicetype) {
        if (devicetype == 300) {
            return "tablet";
        } else if (devicetype == 200) {
            return "tv";
        } else {
            return "phone";
        }
    }
}
