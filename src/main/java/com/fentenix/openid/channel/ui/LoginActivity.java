/*
 * Runs the login screen. It adds account and password inputs to the inflated layout, pre-fills the
 * first saved account, and turns button clicks into login, one-click registration, registration or
 * password-recovery flows. Requests go through LoginProxy with the shared LoginHandler. The
 * handler routes each reply by msg.arg1 and calls into the activity only while its weak reference
 * is still alive. loginName, password, selectedAccount and usePresetPassword are shared by the
 * input handling, fillAccount and requestLogin. A successful login saves the account, reports
 * statistics, then either completes or moves to phone binding; finish stops the TaskHelper started
 * in onCreate.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.request.LoginRequest;
import com.fentenix.openid.channel.request.OneClickRegisterRequest;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.response.LoginRsp;
import com.fentenix.openid.channel.response.RegisterRsp;
import com.fentenix.openid.channel.util.AccountStore;
import com.fentenix.openid.channel.util.DeviceUtil;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.StatisticsHelper;
import com.fentenix.openid.channel.util.TaskHelper;
import com.fentenix.openid.channel.view.AccountInputView;
import com.fentenix.openid.channel.view.PasswordInputView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends OpenIdBaseActivity implements View.OnClickListener {
    private static String TAG = LoginActivity.class.getSimpleName();

    private LinearLayout inputLayout;

    private CheckBox rememberCheckBox;

    private TextView forgetPasswordText;

    private Button registerButton, loginButton, oneClickButton;

    private TaskHelper loginTask;

    /**
     * Saved accounts from ChannelSdk. The same list is handed to AccountListAdapter and read by
     * fillAccount, updateListHeight and onAccountDeleted.
     */
    private List<AccountBean> accounts;

    private ListView accountListView;

    private AccountListAdapter accountAdapter;

    /**
     * Rebuilt on every showAccountPopup call, with its width taken from inputLayout's measured
     * width at that moment.
     */
    PopupWindow accountPopup;

    AccountInputView accountInputView;

    EditText accountInput;

    TextView helpText;

    private PasswordInputView passwordInputView;

    EditText passwordInput;

    private AccountBean selectedAccount;

    /**
     * Starts true but is replaced in onCreate by ChannelSdk's setting. It hides the header exit
     * button, decides what the back key does and is sent as the OpenIsForceLogin statistics value.
     */
    boolean forceLogin = true;

    String loginName = "", password = "";

    /**
     * Set by fillAccount when the chosen saved account has a non-empty remembered password;
     * requestLogin then sends that stored value instead of encrypting the typed text.
     */
    boolean usePresetPassword;

    /**
     * Passed to LoginProxy and AccountListAdapter as the reply target for the requests and
     * deletions started here.
     */
    private LoginHandler handler = new LoginHandler(this);

    /**
     * Static with a weak reference, so queued replies do not keep a finished activity alive. Each
     * case drops the message when the activity has already been collected.
     */
    private static class LoginHandler extends Handler {
        WeakReference<LoginActivity> activityRef;

        public LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = activityRef.get();
            // Dispatch is on arg1. For -1 obj holds a deleted login name, 17 and 38 carry response
            // objects in obj, and 16 and 39 use no payload.
            switch (msg.arg1) {
                case -1:
                    if (activity != null) {
                        activity.onAccountDeleted(msg);
                    }
                    break;
                case 16:
                    if (activity != null) {
                        activity.onLoginSuccess();
                    }
                    break;
                case 17:
                    if (activity != null) {
                        activity.onLoginError(msg);
                    }
                    break;
                case 38:
                    if (activity != null) {
                        activity.onRegisterResult(msg);
                    }
                    break;
                case 39:
                    if (activity != null) {
                        activity.reportRegisterFailure();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_login"),
                getContentLayout());

        // Must be found before initAccountInput and initPasswordInput, which add their views to
        // this layout.
        inputLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getId(this, "login_input_layout"));

        // Loaded before initAccountInput, which reads the list to show or hide the drop-down help
        // text.
        accounts = ChannelSdk.getInstance().getSavedAccounts();
        initAccountInput();
        initPasswordInput();

        rememberCheckBox = (CheckBox) contentView.findViewById(ResourceUtil.getId(this, "remember_password_checkbox"));

        forgetPasswordText = (TextView) contentView.findViewById(ResourceUtil.getId(this, "forget_password"));
        forgetPasswordText.setOnClickListener(this);

        registerButton = (Button) contentView.findViewById(ResourceUtil.getId(this, "register_btn"));
        loginButton = (Button) contentView.findViewById(ResourceUtil.getId(this, "login_btn"));
        oneClickButton = (Button) contentView.findViewById(ResourceUtil.getId(this, "register_oneclick"));

        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        oneClickButton.setOnClickListener(this);

        forceLogin = ChannelSdk.getInstance().isForceLogin();
        if (forceLogin) {
            // 强制用户登录时隐藏头部退出键
            getRightButton().setVisibility(View.GONE);
        }

        // Started here and stopped in finish, so every path that leaves through finish releases
        // it.
        loginTask = new TaskHelper(this);
        loginTask.setListener(new LoginTaskListener(this));

        loginTask.start();
        // Runs after rememberCheckBox and both inputs exist, because fillAccount writes into all
        // three. With no saved accounts the fields stay empty.
        if ((accounts != null) && (!accounts.isEmpty())) {
            fillAccount(0);
        }

        TextView phoneNumberView = (TextView) contentView.findViewById(ResourceUtil.getId(this, "phoneNumber_tv"));
        String phoneNumberStr = ResourceUtil.getString(this, "ipay_openid_server_phone_number");
        SpannableString phoneNumber = new SpannableString(phoneNumberStr);
        // The span covers the whole number string and is appended after any text already in the
        // view. LinkMovementMethod is what lets the span receive clicks, and the transparent
        // highlight hides the tap color.
        phoneNumber.setSpan(new PhoneNumberClickableSpan(this, phoneNumberStr), 0, phoneNumberStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneNumberView.setHighlightColor(Color.TRANSPARENT);
        phoneNumberView.append(phoneNumber);
        phoneNumberView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending replies so none reach a destroyed activity; null matches every callback
        // and message.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Copies the saved account at index, which must be inside accounts, into the form and keeps it
     * as selectedAccount. An account with remember on and a stored password fills both fields and
     * sets usePresetPassword. One with remember off empties the password field and leaves the flag
     * as it was.
     */
    void fillAccount(int index) {
        selectedAccount = accounts.get(index);
        accountInput.setText(selectedAccount.getLoginName());
        accountInput.setSelection(accountInput.getText().length());
        rememberCheckBox.setChecked(selectedAccount.isRememberPwd());
        if (selectedAccount.isRememberPwd()) {
            passwordInput.setText(selectedAccount.getPassWord());
            if (selectedAccount.getPassWord() != null && !selectedAccount.getPassWord().isEmpty()) {
                usePresetPassword = true;
            }
        } else {
            passwordInput.setText("");
        }
    }

    /**
     * Only builds and configures the popup; it does not show it. With no saved accounts the list
     * gets no adapter and the popup is empty.
     */
    final void showAccountPopup() {
        View contentView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "ipay_openid_account_listview_layout"), null);
        accountListView = (ListView) contentView.findViewById(ResourceUtil.getId(this, "account_listview"));
        if (accounts != null && !accounts.isEmpty()) {
            accountAdapter = new AccountListAdapter(this, accounts, handler);
            accountListView.setAdapter(accountAdapter);
            accountListView.setOnItemClickListener(new LoginAccountItemClickListener(this));
            // Must follow setAdapter, because updateListHeight measures a row from accountAdapter.
            updateListHeight();
        }

        accountPopup = new PopupWindow(contentView, inputLayout.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets touches outside close the
        // popup, which then runs PopupDismissListener.
        accountPopup.setBackgroundDrawable(new BitmapDrawable());
        accountPopup.setOutsideTouchable(true);
        accountPopup.setFocusable(true);
        accountPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Caps the list at three rows. With five accounts and a row measuring 48 px, the list is set
     * to 144 px and scrolls; with two accounts it wraps its content. Needs accountAdapter, which
     * exists only after showAccountPopup found accounts.
     */
    private void updateListHeight() {
        if (accounts.size() >= 3) {
            View item = accountAdapter.getView(0, null, accountListView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            accountListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    item.getMeasuredHeight() * 3));
        } else {
            accountListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Closes the popup if it is open and resets helpText to the collapsed state: tag false and the
     * down arrow. The arrow is sized to its own minimum bounds because setCompoundDrawables draws
     * nothing without bounds.
     */
    protected void hideAccountPopup() {
        Context context = ChannelSdk.getInstance().getAppContext();

        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }

        helpText.setTag(false);
        Drawable arrowDown = ResourceUtil.getDrawable(context, "ipay_openid_arrow_down");
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        helpText.setCompoundDrawables(arrowDown, null, null, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Closed before the change is applied, because the popup's width was fixed from the old
        // layout measurement.
        hideAccountPopup();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * An account with a mobile number completes login at once. Otherwise a per-login-name flag in
     * AccountStore, default false, decides: true completes, false opens BindPhoneActivity and
     * finishes this screen.
     */
    private void checkBindPhone() {
        AccountBean account = ChannelSdk.getInstance().getCurrentAccount();
        if (account.getMobile() != null) {
            onLoginComplete();
            return;
        }

        AccountStore accountStore = new AccountStore(this);
        boolean isCancelBind = accountStore.getBoolean(account.getLoginName(), false);

        if (isCancelBind) {
            onLoginComplete();
        } else {
            Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * obj must be a LoginRsp. Only codes 200 and 201 change the form, clearing and focusing the
     * account or password field; any other code leaves the inputs as they are.
     */
    private void onLoginError(Message msg) {
        int errorCode = ((LoginRsp) msg.obj).getHeader().RetCode;
        if (200 == errorCode) {
            accountInput.requestFocus();
            accountInput.setText("");
        } else if (201 == errorCode) {
            passwordInput.requestFocus();
            passwordInput.setText("");
        }
    }

    /**
     * Reads the shared list's size so helpText hides once it is empty, then resizes the popup
     * list. If the removed name equals the current loginName, both fields are cleared and the
     * popup closes.
     */
    private void onAccountDeleted(Message msg) {
        if (accounts.isEmpty()) {
            helpText.setVisibility(View.GONE);
        } else {
            helpText.setVisibility(View.VISIBLE);
        }

        updateListHeight();

        String deletedName = (String) msg.obj;
        if (loginName.equals(deletedName)) {
            accountInput.setText("");
            passwordInput.setText("");
            hideAccountPopup();
        }
    }

    /**
     * Stores the remember-password choice on ChannelSdk's current account and saves it before
     * statistics and the phone-binding check, which reads the same current account.
     */
    private void onLoginSuccess() {
        Map<String, String> data = new HashMap<>();
        data.put("OpenIsForceLogin", forceLogin + "");
        AccountBean account = ChannelSdk.getInstance().getCurrentAccount();
        account.setRememberPwd(rememberCheckBox.isChecked());
        ChannelSdk.getInstance().saveAccount(account);

        StatisticsHelper.setCurrentUser(new StatisticsHelper.OpenUserInfo(account.getLoginName(), account.getUserID()));
        StatisticsHelper.report("100007", data);

        checkBindPhone();
    }

    /**
     * The help text toggles the saved-account popup. Its Boolean tag starts false with a down
     * arrow, and hideAccountPopup resets it the same way.
     */
    private void initAccountInput() {
        accountInputView = new AccountInputView(this, new LoginAccountWatcher(this));
        accountInput = accountInputView.getEditTextInput();
        inputLayout.addView(accountInputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        helpText = accountInputView.getHelpTextBtn();
        helpText.setBackgroundDrawable(null);
        if (accounts.isEmpty()) {
            helpText.setVisibility(View.GONE);
        } else {
            helpText.setVisibility(View.VISIBLE);
        }

        Drawable arrowDown = ResourceUtil.getDrawable(this, "ipay_openid_arrow_down");
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        helpText.setCompoundDrawables(arrowDown, null, null, null);
        helpText.setTag(false);

        helpText.setOnClickListener(new HelpTextClickListener(this));
    }

    private void initPasswordInput() {
        passwordInputView = new PasswordInputView(this, new LoginPasswordWatcher(this));
        passwordInput = passwordInputView.getEditTextInput();
        inputLayout.addView(passwordInputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Enables login only when loginName has at least 4 characters and password at least 6. Name
     * "abcd" with password "12345" stays disabled; "123456" enables it.
     */
    final void updateLoginButton() {
        if (loginName.length() >= 4 && password.length() >= 6) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view against an id resolved by name at click time.
        if (view.getId() == ResourceUtil.getId(this, "register_btn")) {
            Map<String, String> data = new HashMap<>();
            data.put("OpenIsForceLogin", forceLogin + "");
            StatisticsHelper.report("100008", data);
            openRegister();
        } else if (view.getId() == ResourceUtil.getId(this, "login_btn")) {
            requestLogin();
        } else if (view.getId() == ResourceUtil.getId(this, "register_oneclick")) {
            Map<String, String> data = new HashMap<>();
            data.put("OpenIsForceLogin", forceLogin + "");
            StatisticsHelper.report("100009", data);
            requestOneClickRegister();
        } else if (view.getId() == ResourceUtil.getId(this, "forget_password")) {
            Map<String, String> data = new HashMap<>();
            data.put("OpenIsForceLogin", forceLogin + "");
            StatisticsHelper.report("100010", data);
            Intent findPwd = new Intent(LoginActivity.this, FindPasswordActivity.class);
            // The current loginName is passed as the account extra, and this screen finishes right
            // after.
            findPwd.putExtra("account", loginName);
            startActivity(findPwd);
            finish();
        }
    }

    private void requestOneClickRegister() {
        String deviceId = DeviceUtil.getClientId(LoginActivity.this);
        OneClickRegisterRequest request = new OneClickRegisterRequest(2, ChannelSdk.appId, deviceId);
        LoginProxy.getInstance().sendRequest(LoginActivity.this, request, handler);

    }

    private void requestLogin() {
        // 登录,这里拿到用户名和密码
        password = passwordInput.getText().toString().trim().replace(" ", "");
        if (usePresetPassword) {
            password = selectedAccount.getPassWord();
        } else {
            password = LoginProxy.encryptPassword(password);
        }

        LoginRequest login = new LoginRequest(1, ChannelSdk.appId, loginName, password);
        LoginProxy.getInstance().sendRequest(LoginActivity.this, login, handler);

    }

    private void openRegister() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A null response stops here without reporting. Otherwise an AccountBean built from the
     * response goes to OneRegisterActivity as curUser, and this screen finishes before the event
     * is reported.
     */
    private void onRegisterResult(Message msg) {
        Map<String, String> data = new HashMap<>();
        data.put("OpenIsForceLogin", forceLogin + "");
        RegisterRsp resp = (RegisterRsp) msg.obj;
        if (resp == null) {
            return;
        }

        Intent intent = new Intent(LoginActivity.this, OneRegisterActivity.class);
        AccountBean newAccount = new AccountBean();
        newAccount.initAccount(resp);
        intent.putExtra("curUser", newAccount);
        startActivity(intent);
        finish();
        StatisticsHelper.report("100019", data);
    }

    private void reportRegisterFailure() {
        Map<String, String> data = new HashMap<>();
        data.put("OpenIsForceLogin", forceLogin + "");
        StatisticsHelper.report("100020", data);
    }

    @Override
    public void exitLogin() {
        StatisticsHelper.report("100012", null);
        closeLogin();
        IpayOpenidApi.getInstance().isShowFloatBtn(ChannelSdk.getInstance().isFloatShowing());
    }

    @Override
    public void onBackPressed() {
        // With forced login the back key opens the home screen and leaves this activity in place;
        // otherwise it exits login and closes normally.
        if (forceLogin) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            Map<String, String> data = new HashMap<>();
            data.put("OpenIsForceLogin", forceLogin + "");
            StatisticsHelper.report("100006", data);
        } else {
            exitLogin();
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Stops the task before finishing; the null check and reset make repeated finish calls do
        // nothing more.
        if (loginTask != null) {
            loginTask.stop();
            loginTask = null;
        }

        super.finish();
    }
}
