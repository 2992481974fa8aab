/*
 * Lets the logged-in user remove the mobile number bound to the current account. The screen shows
 * the masked number in a read-only field and a six-digit code field whose help button starts a
 * countdown and requests a verification code. The unbind button sends the account's user id, full
 * number and the held code. Replies reach UnbindHandler, which holds the activity only through a
 * weak reference; on success it clears the account's mobile and returns to SettingCenterActivity,
 * and one other reply stops the countdown. onDestroy drops pending messages and stops the timer.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.fentenix.openid.channel.request.SendVerifyCodeRequest;
import com.fentenix.openid.channel.request.UnbindPhoneRequest;
import com.fentenix.openid.channel.entity.CollectEntity;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.StatisticsHelper;
import com.fentenix.openid.channel.view.InputCollectView;

import java.lang.ref.WeakReference;

public class UnbindPhoneActivity extends OpenIdBaseActivity implements View.OnClickListener{
    private static String TAG = UnbindPhoneActivity.class.getSimpleName();
    private LinearLayout loginInputLayout;
    private InputCollectView phoneInputView;
    private EditText phoneEditText;
    private InputCollectView verifyInputView;
    private CollectEntity verifyInputConfig;
    EditText verifyEditText;
    private TextView verifyButton;
    Button submitButton;
    private AccountBean account;
    boolean codeRequested;
    /**
     * Sent as-is with the unbind request; this class never assigns it, so it stays null unless set
     * from elsewhere in the package.
     */
    String verifyCode;
    private CountdownTimer countdownTimer;
    /**
     * Static handler with a weak reference, built during field initialization so it uses the
     * creating thread's looper.
     */
    private UnbindHandler handler = new UnbindHandler(this);
    
    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        
        setRightVisibility(View.GONE);
        setTitleText(ResourceUtil.getString(this, "ipay_openid_unbind_phone"));
        getBackButton().setVisibility(View.VISIBLE);
        getBackButton().setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater
                .inflate(ResourceUtil
                        .getLayoutId(this, "ipay_openid_activity_layout_common"),
                        getContentLayout());
        
        loginInputLayout = (LinearLayout) layout.findViewById(ResourceUtil.getId(
                this, "login_input_layout"));
        
        // Must be read before initPhoneInput, which calls getMobile() on it.
        account = ChannelSdk.getInstance().getCurrentAccount();
        
        //初始化手机号码输入框
        initPhoneInput();
        // Must run before the CountdownTimer is built, because it assigns verifyButton, which the
        // timer is given.
        initVerifyCodeInput();
        
        submitButton = (Button) layout.findViewById(ResourceUtil.getId(this,
                "submit_btn"));
        // getStringId returns a resource id, so this uses setText(int) and the text is resolved
        // from resources.
        submitButton.setText(ResourceUtil.getStringId(this, "ipay_openid_unbind"));
        submitButton.setOnClickListener(this);

        layout.findViewById(ResourceUtil.getId(this, "tip_layout")).setVisibility(
                View.GONE);
        
        // Counts down countdownDuration in 1000 ms ticks and is given verifyButton; it starts only
        // when the code button is tapped.
        countdownTimer = new CountdownTimer(countdownDuration,1000L,verifyButton);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Dropping queued messages keeps a late reply from acting after the screen is gone, and
    	// the countdown is stopped with it.
    	handler.removeCallbacksAndMessages(null);
    	cancelCountdown();
    }
    
    /**
     * 初始化手机验证码输入框
     */
    private void initVerifyCodeInput() {
        //构建验证码输入配置
        verifyInputConfig = new CollectEntity();
        verifyInputConfig.setTitle(ResourceUtil.getString(this, "ipay_openid_verifycode"));
        verifyInputConfig.setHint(ResourceUtil.getString(this,
                "ipay_openid_verifycode_input_hint"));
        verifyInputConfig.setShowHelpButton(true);
        verifyInputConfig.setHelpText(ResourceUtil.getString(this, "ipay_openid_get_verifycode"));
        verifyInputView = new InputCollectView(this, verifyInputConfig,
                new UnbindPhoneTextListener(this));
        
        verifyButton = verifyInputView.getHelpTextBtn();
        verifyButton.setOnClickListener(this);
        
        verifyEditText = verifyInputView.getEditTextInput();
        // Codes are limited to 6 characters of numeric input.
        verifyEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        verifyEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        loginInputLayout.addView(verifyInputView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * 初始化手机号码输入框
     */
    private void initPhoneInput() {
        //构建手机号码输入配置
        CollectEntity phoneInputConfig = new CollectEntity();
        // The number field only displays the masked number and cannot be edited, and no text
        // listener is attached.
        phoneInputConfig.setEditable(false);
        phoneInputConfig.setTitle(ResourceUtil.getString(this, "ipay_openid_phone"));
        
        phoneInputView = new InputCollectView(this, phoneInputConfig, null);
        phoneEditText = phoneInputView.getEditTextInput();
        phoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                11) });
        phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        String phoneNum = account.getMobile();
        if(phoneNum == null) {
            phoneNum = "";
        }
        else {
            // "13812345678" is shown as "138****5678"; a stored number needs at least 7 characters
            // here.
            phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
        }
        phoneEditText.setText(phoneNum);

        loginInputLayout.addView(phoneInputView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {// 提交解除绑定
            StatisticsHelper.report("100038",
                    null);
            int userId = account.getUserID();
            String phoneNum = account.getMobile();
            // The request uses the account's full unmasked number rather than the field text, plus
            // whatever verifyCode holds now.
            UnbindPhoneRequest request = new UnbindPhoneRequest(
                    1, userId, phoneNum, verifyCode);
            LoginProxy.getInstance().sendRequest(this, request, handler);
        }
        else if(v == verifyButton) {
            if(countdownTimer != null) {
                // The countdown starts before the request is sent, so it runs regardless of the
                // reply; a reply with arg1 33 stops it.
                countdownTimer.start();
            }
            String phone = account.getMobile();
            // Asks for a code for the bound number, tagged 2, with the app id and user id.
            SendVerifyCodeRequest verifyCodeReq = new SendVerifyCodeRequest(
                    2, phone, ChannelSdk.appId, account
                            .getUserID());
            LoginProxy.getInstance().sendRequest(this, verifyCodeReq, handler);
            codeRequested = true;
        }
        else if(v.getId() == ResourceUtil.getId(this, "iv_left_button_back")) {
            this.onBackPressed();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back returns to SettingCenterActivity and finishes this screen.
        Intent i = new Intent(UnbindPhoneActivity.this, SettingCenterActivity.class);
        startActivity(i);
        finish();
    }
    
    private void cancelCountdown() {
        if(countdownTimer != null) {
            countdownTimer.stop();
        }
    }
    
    private static class UnbindHandler extends Handler {
        WeakReference<UnbindPhoneActivity> activityRef;
        
        public UnbindHandler(UnbindPhoneActivity activity) {
            activityRef = new WeakReference<UnbindPhoneActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // May be null once the activity has been collected; cases that touch it check first,
            // while reporting does not need it.
            UnbindPhoneActivity activity = activityRef.get();
            switch (msg.arg1) {
                case 22:// 解除绑定成功
                    if(activity != null) {
                        activity.onUnbindSuccess();
                    }
                    break;
                    
                case 23:// 解除绑定失败
                    StatisticsHelper.report(
                            "100040", null);
                    break;
                    
                // Recognized but ignored.
                case 32:
                    break;
                    
                // Stops the running countdown on the code button.
                case 33:
                    if(activity != null) {
                        activity.cancelCountdown();
                    }
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    private void onUnbindSuccess() {
        // Clears the mobile on the AccountBean held by this screen, then reopens
        // SettingCenterActivity and finishes.
        StatisticsHelper.report("100039", null);
        Toast.makeText(UnbindPhoneActivity.this, ResourceUtil.getString(this, "ipay_openid_unbind_success"),
                Toast.LENGTH_SHORT).show();
        //解除绑定已成功
        account.setMobile(null);
        Intent it = new Intent(UnbindPhoneActivity.this, SettingCenterActivity.class);
        startActivity(it);
        finish();
    }
}
