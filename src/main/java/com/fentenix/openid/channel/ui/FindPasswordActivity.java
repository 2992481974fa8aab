/*
 * Password recovery screen: the account field's help button asks the server for a code sent to the
 * bound phone, and the 6-digit code field enables "next" once a code was requested. Replies come
 * back through the main-thread handler keyed on msg.arg1. A 26 reply stores the user id and shows
 * the bound mobile under the account. A 27 reply undoes the request state. A 28 reply opens
 * ModifyPasswordActivity with that user id and closes this screen. accountChanged ties the two
 * fields together: it is set when a code is requested, cleared on a 27 reply, and required by the
 * code field before "next" is enabled.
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

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.entity.CollectEntity;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.request.CheckVerifyCodeRequest;
import com.fentenix.openid.channel.request.FindPasswordRequest;
import com.fentenix.openid.channel.response.FindPasswordRsp;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;
import com.fentenix.openid.channel.view.InputCollectView;

/**
 * 找回密码：向账号绑定的手机获取验证码，验证通过后进入设置新密码
 */
public class FindPasswordActivity extends OpenIdBaseActivity implements View.OnClickListener {
    /**
     * Package-visible state shared with the account field's watcher, which is given this activity.
     * account is the value sent in FindPasswordRequest, and starts empty.
     */
    String account = "";
    InputCollectView accountView;
    EditText accountInput;
    EditText verifyInput;
    TextView getCodeButton;
    Button nextButton;
    boolean accountChanged;
    TextChangeListener accountChangeListener;
    /**
     * Holds the id from the latest 26 reply. CheckVerifyCodeRequest sends it with the typed code,
     * so the code is checked against the account the last request found.
     */
    int userId;
    private CountdownTimer countdownTimer;

    /**
     * The handler is bound to the main looper, so these branches run on the UI thread and may
     * touch views directly. It is passed to every sendRequest call, and the reply type arrives in
     * arg1 with the payload in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 26:// 验证码已发送到绑定的手机
                    FindPasswordRsp rsp = (FindPasswordRsp) msg.obj;
                    userId = rsp.UserID;
                    accountView.setTipValue(rsp.Mobile);
                    break;
                case 27:// 账号不存在或未绑定手机，提示由LoginProxy显示
                    accountChanged = false;
                    countdownTimer.stop();
                    break;
                case 28:// 验证码正确，设置新密码
                    Intent intent = new Intent(FindPasswordActivity.this, ModifyPasswordActivity.class);
                    intent.putExtra("UserID", userId);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightVisibility(View.GONE);
        setTitleText(ResourceUtil.getString(this, "ipay_openid_find_password"));
        getBackButton().setVisibility(View.VISIBLE);
        getBackButton().setOnClickListener(this);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_common"), getContentLayout());
        // Both input rows are added to this container in order, so the account row appears above
        // the code row.
        LinearLayout inputLayout = (LinearLayout) layout.findViewById(ResourceUtil.getId(this, "login_input_layout"));

        // 账号输入框，帮助按钮为获取验证码
        CollectEntity accountConfig = new CollectEntity();
        accountConfig.setTitle(ResourceUtil.getString(this, "ipay_openid_account"));
        accountConfig.setHint(ResourceUtil.getString(this, "ipay_openid_account_hint"));
        accountConfig.setShowHelpButton(true);
        accountConfig.setHelpText(ResourceUtil.getString(this, "ipay_openid_get_verifycode"));
        accountView = new InputCollectView(this, accountConfig, new FindPasswordAccountWatcher(this));
        accountInput = accountView.getEditTextInput();
        getCodeButton = accountView.getHelpTextBtn();
        getCodeButton.setOnClickListener(this);
        inputLayout.addView(accountView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 验证码输入框：发送过验证码并输入6位后可进行下一步
        CollectEntity verifyConfig = new CollectEntity();
        verifyConfig.setTitle(ResourceUtil.getString(this, "ipay_openid_verifycode"));
        verifyConfig.setHint(ResourceUtil.getString(this, "ipay_openid_verifycode_input_hint"));
        // A 6-digit code alone is not enough: with accountChanged false (no request yet, or a 27
        // reply) the button stays disabled. nextButton is assigned further down, but this listener
        // only runs on later edits, after onCreate has finished.
        InputCollectView verifyView = new InputCollectView(this, verifyConfig, new TextChangeListener() {
            @Override
            public void onTextChanged() {
                nextButton.setEnabled(accountChanged && verifyInput.getText().toString().trim().replace(" ", "").length() == 6);
            }
        });
        verifyInput = verifyView.getEditTextInput();
        // The length filter caps input at 6, so the == 6 test above means the field is full.
        verifyInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        verifyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputLayout.addView(verifyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        nextButton = (Button) layout.findViewById(ResourceUtil.getId(this, "submit_btn"));
        nextButton.setText(ResourceUtil.getString(this, "ipay_openid_next"));
        nextButton.setOnClickListener(this);
        layout.findViewById(ResourceUtil.getId(this, "tip_layout")).setVisibility(View.GONE);

        // Ticks every second over the base class duration (60000 ms by default), so the label
        // counts down from 60.
        countdownTimer = new CountdownTimer(countdownDuration, 1000L, getCodeButton);
        // 账号改变后停止倒计时
        accountChangeListener = new TextChangeListener() {
            @Override
            public void onTextChanged() {
                countdownTimer.stop();
            }
        };
        // Done last, after the timer and listeners exist, so a change callback fired by this
        // setText finds them ready. A missing extra gives null, which TextView shows as empty
        // text.
        accountInput.setText(getIntent().getStringExtra("account"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued replies keeps a late 26/27/28 message from updating views or starting an
        // activity after this screen is gone.
        handler.removeCallbacksAndMessages(null);
        countdownTimer.stop();
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            // The countdown starts before the request goes out. accountChanged is set afterwards,
            // so a 27 reply that clears it leaves the next button locked again.
            countdownTimer.start();
            LoginProxy.getInstance().sendRequest(this, new FindPasswordRequest(ChannelSdk.appId, account), handler);
            accountChanged = true;
        } else if (v == nextButton) {
            String code = verifyInput.getText().toString().trim().replace(" ", "");
            LoginProxy.getInstance().sendRequest(this, new CheckVerifyCodeRequest(userId, code), handler);
        } else if (v == getBackButton()) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns explicitly to the login screen rather than to whatever screen lies
        // below in the stack.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
