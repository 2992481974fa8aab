/*
 * Lets the current account bind a phone through three controls: a phone row whose help button
 * requests a verify code, a code row, and a bind button. SendVerifyCode and BindPhone go out
 * through LoginProxy, and their codes are handled on a main-looper handler. The account comes from
 * ChannelSdk and supplies the UserID and login name. When opened from settings, both back and a
 * successful bind return to SettingCenterActivity. Otherwise binding, skipping or pressing back
 * finishes the login through onLoginComplete, and skipping or back also records the skip in
 * AccountStore.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.entity.CollectEntity;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.request.BindPhoneRequest;
import com.fentenix.openid.channel.request.SendVerifyCodeRequest;
import com.fentenix.openid.channel.util.AccountStore;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;
import com.fentenix.openid.channel.view.InputCollectView;

/**
 * 绑定手机：登录或注册后进入（可跳过），或从个人中心进入（extra "isSettingEnter"）
 */
public class BindPhoneActivity extends OpenIdBaseActivity implements View.OnClickListener {
    /**
     * Starts empty, so updateSubmitState fails its length check before any input; charAt(0) is
     * only reached once the length is 11.
     */
    String phoneNumber = "";
    EditText phoneInput;
    TextView getCodeButton;
    boolean phoneChanged;
    TextChangeListener phoneChangeListener;
    InputCollectView codeInputView;
    EditText codeInput;
    String code = "";
    Button bindButton;
    private View skipView;
    private AccountBean account;
    private boolean fromSettings;
    private CountdownTimer countdownTimer;

    /**
     * LoginProxy sets arg1 from the request: 20 is BindPhone success and 33 is SendVerifyCode
     * failure. Bind failure (21) and send success (32) need nothing here, since LoginProxy already
     * toasts failures.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 20) {// 绑定成功
                onBindSuccess();
            } else if (msg.arg1 == 33) {// 验证码发送失败
                countdownTimer.stop();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightVisibility(View.GONE);
        setTitleText(ResourceUtil.getString(this, "ipay_openid_bind_phone"));
        getBackButton().setVisibility(View.VISIBLE);
        getBackButton().setOnClickListener(this);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_common"), getContentLayout());
        // Rows are added in order, so the phone row is child 0 and the code row is child 1.
        LinearLayout inputLayout = (LinearLayout) layout.findViewById(ResourceUtil.getId(this, "login_input_layout"));
        // Must already be set by a login or registration; UserID and login name are read from it
        // with no null check.
        account = ChannelSdk.getInstance().getCurrentAccount();
        fromSettings = getIntent().getBooleanExtra("isSettingEnter", false);

        // 手机号一行，帮助按钮用来获取验证码
        CollectEntity phoneConfig = new CollectEntity();
        phoneConfig.setTitle(ResourceUtil.getString(this, "ipay_openid_phone"));
        phoneConfig.setHint(ResourceUtil.getString(this, "ipay_openid_phone_hint"));
        phoneConfig.setShowHelpButton(true);
        phoneConfig.setHelpText(ResourceUtil.getString(this, "ipay_openid_get_verifycode"));
        InputCollectView phoneInputView = new InputCollectView(this, phoneConfig, new BindPhoneNumberWatcher(this));
        phoneInput = phoneInputView.getEditTextInput();
        // At most 11 digits, the length updateSubmitState requires.
        phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        getCodeButton = phoneInputView.getHelpTextBtn();
        getCodeButton.setEnabled(false);
        getCodeButton.setOnClickListener(this);
        inputLayout.addView(phoneInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 验证码一行
        CollectEntity codeConfig = new CollectEntity();
        codeConfig.setTitle(ResourceUtil.getString(this, "ipay_openid_verifycode"));
        codeConfig.setHint(ResourceUtil.getString(this, "ipay_openid_verifycode_input_hint"));
        codeInputView = new InputCollectView(this, codeConfig, new BindPhoneTipWatcher(this));
        codeInput = codeInputView.getEditTextInput();
        // At most 6 digits, the length updateSubmitState requires.
        codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputLayout.addView(codeInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bindButton = (Button) layout.findViewById(ResourceUtil.getId(this, "submit_btn"));
        bindButton.setText(ResourceUtil.getString(this, "ipay_openid_bind"));
        bindButton.setOnClickListener(this);
        // "暂不绑定，跳过"只在登录流程中出现
        skipView = layout.findViewById(ResourceUtil.getId(this, "tip_layout"));
        skipView.setOnClickListener(this);
        skipView.setVisibility(fromSettings ? View.GONE : View.VISIBLE);

        // Ticks every 1000 ms over countdownDuration and is attached to getCodeButton.
        countdownTimer = new CountdownTimer(countdownDuration, 1000L, getCodeButton);
        // 获取验证码后改了手机号：停止倒计时
        phoneChangeListener = new TextChangeListener() {
            @Override
            public void onTextChanged() {
                countdownTimer.stop();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies and stops the countdown as the screen goes away.
        handler.removeCallbacksAndMessages(null);
        countdownTimer.stop();
    }

    /**
     * 手机号有效（11位且不以0开头）并且验证码为6位时才能绑定
     */
    void updateSubmitState() {
        // Example: "13800138000" with code "123456" enables binding, while "03800138000" or a
        // 5-digit code does not.
        bindButton.setEnabled(phoneNumber.length() == 11 && phoneNumber.charAt(0) != '0' && code.length() == 6);
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            // The countdown starts before the request is sent; a send failure (code 33) stops it
            // through the handler.
            countdownTimer.start();
            phoneChanged = true;
            // Type 1 sends the code to the number being bound, which is taken from the phoneNumber
            // field rather than read from the EditText.
            LoginProxy.getInstance().sendRequest(this,
                    new SendVerifyCodeRequest(1, phoneNumber, ChannelSdk.appId, account.getUserID()), handler);
        } else if (v == bindButton) {
            // Relies on the button's enabled state for valid input; success, code 20, leads to
            // onBindSuccess.
            LoginProxy.getInstance().sendRequest(this,
                    new BindPhoneRequest(account.getUserID(), phoneNumber, code), handler);
        } else if (v == skipView) {
            skipBind();
        } else if (v == getBackButton()) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // From settings, back returns to SettingCenterActivity; in the login flow it counts as
        // skipping.
        if (fromSettings) {
            startActivity(new Intent(this, SettingCenterActivity.class));
            finish();
        } else {
            skipBind();
        }
    }

    /**
     * 记下该账号不再提示绑定（LoginActivity.checkBindPhone读取），然后完成登录
     */
    private void skipBind() {
        // Keyed by login name, with the value true.
        new AccountStore(this).putBoolean(account.getLoginName(), true);
        onLoginComplete();
    }

    private void onBindSuccess() {
        Toast.makeText(this, ResourceUtil.getString(this, "ipay_openid_bind_success"), Toast.LENGTH_SHORT).show();
        // The mobile is set before saving, so the stored account carries the new number.
        account.setMobile(phoneNumber);
        ChannelSdk.getInstance().saveAccount(account);
        if (fromSettings) {
            startActivity(new Intent(this, SettingCenterActivity.class));
            finish();
        } else {
            onLoginComplete();
        }
    }
}
