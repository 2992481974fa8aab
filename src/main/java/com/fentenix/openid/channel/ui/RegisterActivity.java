/*
 * Shows the registration screen with username and password fields, a register button, a one-click
 * register button and a styled agreement line. Typing in either field re-runs
 * updateRegisterButton, which enables registration only once both inputs are long enough. Both
 * buttons send a OneClickRegisterRequest through LoginProxy, tagged 1 for entered credentials and
 * 2 for one-click. Replies come back to RegisterHandler on the thread that created the activity.
 * The handler stores and reports a successful account before moving on to BindPhoneActivity,
 * clears the username on one failure code, and forwards another result to OneRegisterActivity.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.request.OneClickRegisterRequest;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.response.RegisterRsp;
import com.fentenix.openid.channel.util.AccountStore;
import com.fentenix.openid.channel.util.DeviceUtil;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.StatisticsHelper;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;
import com.fentenix.openid.channel.view.AccountInputView;
import com.fentenix.openid.channel.view.PasswordInputView;

import org.json.JSONException;

public class RegisterActivity extends OpenIdBaseActivity implements View.OnClickListener {
    private static String TAG = RegisterActivity.class.getSimpleName();
    
    private LinearLayout loginInputLayout;
    private AccountInputView usernameInputView;
    private EditText usernameEditText;
    private PasswordInputView passwordInputView;
    private EditText passwordEditText;
    private Button registerButton;
    private Button oneClickButton;
    /**
     * Created during field initialization, so it binds to the looper of the thread constructing
     * the activity, the main thread for a normal launch; handleMessage therefore runs there and
     * may touch views.
     */
    private RegisterHandler handler = new RegisterHandler(Looper.myLooper());
    
    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        
        getBackButton().setVisibility(View.VISIBLE);
        getBackButton().setOnClickListener(this);
        getRightButton().setVisibility(View.GONE);
        
        setTitleText(ResourceUtil.getString(this, "ipay_openid_register"));
        
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater
                .inflate(ResourceUtil.getLayoutId(this,
                        "ipay_openid_activity_layout_register"), getContentLayout());
        
        // Both input views are added into this container, so it must be found before
        // initUsernameInput and initPasswordInput run; the username view is added first and so
        // sits above the password.
        loginInputLayout = (LinearLayout) layout.findViewById(ResourceUtil.getId(
                this, "login_input_layout"));
        
        // 初始化用户名输入框
        initUsernameInput();
        // 初始化密码输入框
        initPasswordInput();
        // 初始化注册按钮
        registerButton = (Button) layout.findViewById(ResourceUtil.getId(this,
                "login_btn"));
        registerButton.setText(ResourceUtil.getString(this, "ipay_openid_register"));
        oneClickButton = (Button) layout.findViewById(ResourceUtil.getId(this,
                "register_oneclick"));
        oneClickButton.setText(ResourceUtil.getString(this,
                "ipay_openid_register_oneclick"));
        registerButton.setOnClickListener(this);
        oneClickButton.setOnClickListener(this);
        
        TextView protocolTextView = (TextView) layout.findViewById(ResourceUtil
                .getId(this, "protocol_tv"));
        String agreement = getResources().getString(
                ResourceUtil.getStringId(this, "ipay_openid_user_agreenment"));
        setAgreementText(agreement, protocolTextView);
    }
    
    /**
     * 初始化用户名输入框
     */
    private void initUsernameInput() {
        usernameInputView = new AccountInputView(this, new TextChangeListener() {
            @Override
            public void onTextChanged() {
                updateRegisterButton();
            }
        });
        
        // Kept so updateRegisterButton and submitRegister can read the typed text without going
        // through the wrapper view.
        usernameEditText = usernameInputView.getEditTextInput();
        
        loginInputLayout.addView(usernameInputView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * 初始化密码输入框
     */
    private void initPasswordInput() {
        passwordInputView = new PasswordInputView(this, new TextChangeListener() {
            @Override
            public void onTextChanged() {
                updateRegisterButton();
            }
        });
        passwordEditText = passwordInputView.getEditTextInput();
        
        loginInputLayout.addView(passwordInputView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * 更新注册按钮状态
     */
    final void updateRegisterButton() {
        String username = usernameEditText.getText().toString();
        username = username.trim().replace(" ", "");
        int usernameLen = username.length();
        String password = passwordEditText.getText().toString();
        password = password.trim().replace(" ", "");
        int passwordLen = password.length();
        // Example: username "ab c" becomes "abc" (3 chars) and keeps the button disabled, while
        // "abcd" with password "123456" enables it. Spaces anywhere are ignored for this count
        // only.
        if (usernameLen < 4 || passwordLen < 6) {
            registerButton.setEnabled(false);
        }
        else {
            registerButton.setEnabled(true);
        }
        
    }
    
    // setting the string of agreement
    private void setAgreementText(String agreement, TextView protocolTextView) {
        SpannableString spannableString = new SpannableString(agreement);
        // Styles the agreement as a link in the link color without underline; the span starts at
        // index 1 and ends before the last character, so the first and last characters keep the
        // plain style.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
            
            @Override
            public void onClick(View widget) {
            }
        }, 1, agreement.length() - 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps any text the layout already put in the TextView, and the LinkMovementMethod
        // is what lets the span receive taps.
        protocolTextView.append(spannableString);
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    @Override
    public void onClick(View view) {
        // Buttons are matched by ids resolved by name through ResourceUtil at runtime.
        if (view.getId() == ResourceUtil.getId(this, "login_btn")) {// 点击"注册"按钮
            StatisticsHelper.report("100013", null);
            submitRegister();
        }
        else if (view.getId() == ResourceUtil.getId(this, "iv_left_button_back")) {// 点击返回按钮
            StatisticsHelper.report("100017", null);
            // 返回上个界面
            this.onBackPressed();
        }
        else if (view.getId() == ResourceUtil.getId(this, "register_oneclick")) {// 点击一键注册
            StatisticsHelper.report("100014",
                    null);
            // 请求注册
            String clientId = DeviceUtil.getClientId(this);
            // The one-click request carries only the app id and device client id, with no username
            // or password; the leading 2 selects this form against the 1 used by submitRegister.
            OneClickRegisterRequest request = new OneClickRegisterRequest(2,
                    ChannelSdk.appId, clientId);
            LoginProxy.getInstance().sendRequest(this, request, handler);
        }
    }
    
    private void submitRegister() {
        String clientId = DeviceUtil.getClientId(this);
        
        // 请求注册
        String username = usernameEditText.getText().toString();
        // Only leading and trailing whitespace is removed here; the inner-space removal in
        // updateRegisterButton counts only for enabling the button, so inner spaces are still
        // sent.
        username = username.trim();
        String password = passwordEditText.getText().toString();
        password = password.trim();
        // The password is passed through LoginProxy.encryptPassword before it goes into the
        // request.
        OneClickRegisterRequest request = new OneClickRegisterRequest(1,
                ChannelSdk.appId, username, LoginProxy.encryptPassword(password), clientId);
        
        LoginProxy.getInstance().sendRequest(this, request, handler);
    }
    
    @Override
    public void onBackPressed() {
        // Back returns to LoginActivity and finishes this screen instead of using the default back
        // handling.
        Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }
    
    class RegisterHandler extends Handler {
        public RegisterHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            ChannelSdk channelSdk = ChannelSdk.getInstance();
            Context context = channelSdk.getAppContext();
            // Every message is cast to RegisterRsp and its header read before the switch, so each
            // message posted to this handler must carry a RegisterRsp in obj.
            RegisterRsp registerRsp = (RegisterRsp) msg.obj;
            String errMsg = registerRsp.getHeader().ErrMsg;
            // arg1 selects the outcome; values not listed fall to default and are ignored.
            switch (msg.arg1) {
                case 18:// 注册成功
                    // 提示注册成功
                    Toast.makeText(
                            context,
                            ResourceUtil.getString(context,
                                    "ipay_openid_register_success"),
                            Toast.LENGTH_SHORT).show();
                    // 记录当前账号
                    try {
                        // The account written is ChannelSdk's current account, not one built from
                        // registerRsp, so it must already be set when this message arrives.
                        AccountStore accountStore = new AccountStore(
                                context);
                        AccountBean curAccount = channelSdk.getCurrentAccount();
                        // 将相关信息写入文件
                        accountStore.putString(ChannelSdk.lastUserKey,
                                curAccount.toJson().toString());
                        channelSdk.saveAccount(curAccount);
                        
                        // 更新当前登录用户ID
                        StatisticsHelper.setCurrentUser(new StatisticsHelper.OpenUserInfo(
                                curAccount.getLoginName(), curAccount
                                        .getUserID()));
                    }
                    catch (JSONException e) {
                        // On a JSON error the account is neither stored nor saved, but the code
                        // below still opens BindPhoneActivity.
                        e.printStackTrace();
                    }
                    // Registration success moves on to phone binding and removes this screen from
                    // the back stack.
                    Intent i = new Intent(RegisterActivity.this,
                            BindPhoneActivity.class);
                    startActivity(i);
                    finish();
                    StatisticsHelper.report(
                            "100015", null);
                    break;
                case 19:// 注册失败
                    // Only RetCode 204 clears and refocuses the username field; other failures
                    // leave the input as typed.
                    if (registerRsp.getHeader().RetCode == 204) {
                        usernameEditText.requestFocus();
                        usernameEditText.setText("");
                    }
                    StatisticsHelper.report(
                            "100016", null);
                    break;
                case 38:
                    if (registerRsp != null) {
                        Intent it = new Intent(RegisterActivity.this,
                                OneRegisterActivity.class);
                        // A fresh AccountBean is filled from the response and passed as the
                        // "curUser" extra, so OneRegisterActivity gets the account from the
                        // intent.
                        AccountBean newAccount = new AccountBean();
                        newAccount.initAccount(registerRsp);
                        it.putExtra("curUser", newAccount);
                        startActivity(it);
                        finish();
                        StatisticsHelper.report(
                                "100019",
                                null);
                    }
                    break;
                case 39:
                    // This outcome is only reported; the screen stays open.
                    StatisticsHelper.report("100020", null);
                    break;
                default:
                    break;
            }
        }
    }
}
