/*
 * Real-name verification screen built from server data. onCreate asks, via AuthElementRequest,
 * which fields the account's auth manner needs. A 34 reply makes addElements create one row per
 * element, plus a VerifyCode row right after a "Phone" element. That phone row's help button
 * requests a code, with a countdown that a 33 reply cancels. Submit sends every row's tag and
 * trimmed text in display order, and a 30 reply marks the account verified and returns to the
 * settings center. phoneNumber, phoneInput, getCodeButton and phoneChanged are package-visible for
 * the per-row watchers, which get this activity.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.entity.CollectEntity;
import com.fentenix.openid.channel.network.Element_Schema;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.request.AuthElementRequest;
import com.fentenix.openid.channel.request.NameAuthRequest;
import com.fentenix.openid.channel.request.SendVerifyCodeRequest;
import com.fentenix.openid.channel.response.AuthElementRsp;
import com.fentenix.openid.channel.response.ElementInfoRsp;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;
import com.fentenix.openid.channel.view.InputCollectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证：向服务器查询认证方式需要填写的项目，每项一行；手机号一项带获取验证码按钮，
 * 其后是验证码行。提交各项和验证码，成功后回到个人中心
 */
public class NameAuthActivity extends OpenIdBaseActivity implements View.OnClickListener {
    String phoneNumber = "";
    EditText phoneInput;
    TextView getCodeButton;
    /**
     * Set when a code is requested. A watcher that sees this flag after an edit knows the number
     * changed after the code was sent.
     */
    boolean phoneChanged;
    // 获取验证码后更换了号码：停止倒计时
    TextChangeListener phoneChangeListener = new TextChangeListener() {
        @Override
        public void onTextChanged() {
            countdownTimer.stop();
        }
    };
    private LinearLayout inputLayout;
    private Button submitButton;
    private AccountBean account;
    /**
     * Created only when a "Phone" element arrives, together with the phone row's button.
     */
    private CountdownTimer countdownTimer;
    // 各行的输入框，tag为提交时的参数名
    private List<EditText> inputs = new ArrayList<EditText>();

    // 失败时LoginProxy已显示服务器的消息
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
            // Rows are built only after the server lists them; until then the screen has no inputs
            // and submit is never enabled.
            case 34:
                addElements(((AuthElementRsp) msg.obj).getElements());
                break;
            case 33:
                countdownTimer.stop();
                break;
            case 30:
                onAuthSuccess();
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
        setTitleText(ResourceUtil.getString(this, "ipay_openid_name_auth"));
        getBackButton().setVisibility(View.VISIBLE);
        getBackButton().setOnClickListener(this);

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_common"), getContentLayout());
        inputLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getId(this, "login_input_layout"));
        submitButton = (Button) contentView.findViewById(ResourceUtil.getId(this, "submit_btn"));
        submitButton.setOnClickListener(this);
        contentView.findViewById(ResourceUtil.getId(this, "tip_layout")).setVisibility(View.GONE);

        account = ChannelSdk.getInstance().getCurrentAccount();
        // account must already be set in ChannelSdk; its auth manner selects which fields the
        // server returns.
        LoginProxy.getInstance().sendRequest(this,
                new AuthElementRequest(ChannelSdk.appId, account.getAuthManner()), handler);
    }

    private void addElements(List<ElementInfoRsp> elements) {
        for (ElementInfoRsp element : elements) {
            CollectEntity entity = new CollectEntity();
            entity.setTitle(element.getTitle());
            entity.setHint(element.getHint());
            // Exact, case-sensitive match on the element id decides which row gets the code button
            // and the extra code row.
            boolean isPhone = element.getId().equals("Phone");
            entity.setShowHelpButton(isPhone);
            // The help text is set on every entity, but only the phone entity shows the button.
            entity.setHelpText(ResourceUtil.getString(this, "ipay_openid_get_verifycode"));
            InputCollectView inputView = addInput(entity, element.getId(), new NameAuthWatcher(this, element));
            if (isPhone) {
                phoneInput = inputView.getEditTextInput();
                phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                getCodeButton = inputView.getHelpTextBtn();
                // Starts disabled, so a code cannot be requested for an empty number.
                getCodeButton.setEnabled(false);
                getCodeButton.setOnClickListener(this);
                countdownTimer = new CountdownTimer(countdownDuration, 1000L, getCodeButton);

                CollectEntity codeEntity = new CollectEntity();
                codeEntity.setTitle(ResourceUtil.getString(this, "ipay_openid_verifycode"));
                codeEntity.setHint(ResourceUtil.getString(this, "ipay_openid_verifycode_input_hint"));
                // The code row has no listener and its tag is "VerifyCode", so its value is sent
                // along with the other fields.
                addInput(codeEntity, "VerifyCode", null).getEditTextInput().setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
        // Enabled without checking the fields; empty values are sent as empty strings.
        submitButton.setEnabled(true);
    }

    private InputCollectView addInput(CollectEntity entity, String paramName, TextChangeListener listener) {
        InputCollectView inputView = new InputCollectView(this, entity, listener);
        // The tag carries the parameter name, which onClick reads back when building the request.
        inputView.getEditTextInput().setTag(paramName);
        inputs.add(inputView.getEditTextInput());
        inputLayout.addView(inputView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return inputView;
    }

    @Override
    public void onClick(View v) {
        if (v == getBackButton()) {
            onBackPressed();
        } else if (v == getCodeButton) {
            countdownTimer.start();
            phoneChanged = true;
            // Sends the phoneNumber field, as last stored by the phone row's watcher, together
            // with the app id and user id.
            LoginProxy.getInstance().sendRequest(this,
                    new SendVerifyCodeRequest(3, phoneNumber, ChannelSdk.appId, account.getUserID()), handler);
        } else if (v == submitButton) {
            // Each value is trimmed, but inner spaces are kept. Example: rows Name, Phone,
            // VerifyCode yield three parameters in that order.
            Element_Schema[] params = new Element_Schema[inputs.size()];
            for (int i = 0; i < params.length; i++) {
                params[i] = new Element_Schema();
                params[i].ParamName = (String) inputs.get(i).getTag();
                params[i].ParamValue = inputs.get(i).getText().toString().trim();
            }
            LoginProxy.getInstance().sendRequest(this, new NameAuthRequest(account.getUserID(), params), handler);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, SettingCenterActivity.class));
        finish();
    }

    private void onAuthSuccess() {
        // Updates only the in-memory current account; nothing is saved to storage here.
        account.setAuthState(1);
        Toast.makeText(this, ResourceUtil.getString(this, "ipay_openid_name_auth_success"), Toast.LENGTH_SHORT).show();
        onBackPressed();
    }
}
