/*
 * Shows the result of one-click registration. The "curUser" AccountBean arrives with a plain-text
 * password, and the account and password are shown in read-only rows, with a notice under the
 * password. Both the enter-game button and the back key end in onBackPressed. That method encrypts
 * the password, stores the account as current, last and saved, sets the statistics user, and moves
 * on to binding a phone.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.entity.CollectEntity;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.StatisticsHelper;
import com.fentenix.openid.channel.view.InputCollectView;

/**
 * 一键注册的结果：显示生成的账号和明文密码供玩家记下，进入游戏后按注册成功处理
 */
public class OneRegisterActivity extends OpenIdBaseActivity implements View.OnClickListener {
    private AccountBean account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightVisibility(View.GONE);
        setTitleText(ResourceUtil.getString(this, "ipay_openid_register_oneclick"));
        getBackButton().setVisibility(View.VISIBLE);
        getBackButton().setOnClickListener(this);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_common"), getContentLayout());
        LinearLayout inputLayout = (LinearLayout) layout.findViewById(ResourceUtil.getId(this, "login_input_layout"));
        // 注册应答中的密码是明文
        account = (AccountBean) getIntent().getSerializableExtra("curUser");
        inputLayout.addView(showRow("ipay_openid_account", account.getLoginName()),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Displayed before onBackPressed replaces the password with its encrypted form, so the
        // player sees the readable one.
        InputCollectView passwordRow = showRow("ipay_openid_password", account.getPassWord());
        passwordRow.setTipValue(ResourceUtil.getString(this, "ipay_openid_oneclick_notice"));
        inputLayout.addView(passwordRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Button enterButton = (Button) layout.findViewById(ResourceUtil.getId(this, "submit_btn"));
        enterButton.setText(ResourceUtil.getString(this, "ipay_openid_enter_game"));
        enterButton.setEnabled(true);
        enterButton.setOnClickListener(this);
        layout.findViewById(ResourceUtil.getId(this, "tip_layout")).setVisibility(View.GONE);
    }

    /**
     * Read-only row with no change listener; the value is put straight into its text field.
     */
    private InputCollectView showRow(String title, String value) {
        CollectEntity config = new CollectEntity();
        config.setTitle(ResourceUtil.getString(this, title));
        config.setEditable(false);
        InputCollectView row = new InputCollectView(this, config, null);
        row.getEditTextInput().setText(value);
        return row;
    }

    // 进入游戏按钮和标题栏的返回键
    @Override
    public void onClick(View v) {
        // Only the enter button and the title-bar back button use this listener, so the clicked
        // view is not checked.
        onBackPressed();
    }

    /**
     * 进入游戏和返回都一样：账号成为当前账号并记住（密码加密保存），然后去绑定手机
     */
    @Override
    public void onBackPressed() {
        ChannelSdk channelSdk = ChannelSdk.getInstance();
        // Encryption must come before the three save calls so the stored copies hold the encrypted
        // password.
        account.setRememberPwd(true);
        account.setPassWord(LoginProxy.encryptPassword(account.getPassWord()));
        channelSdk.setCurrentAccount(account);
        channelSdk.saveLastAccount(account);
        channelSdk.saveAccount(account);
        StatisticsHelper.setCurrentUser(new StatisticsHelper.OpenUserInfo(account.getLoginName(), account.getUserID()));
        // Registration always continues to phone binding, and this screen is finished so back does
        // not return to the plain-text password.
        startActivity(new Intent(this, BindPhoneActivity.class));
        finish();
    }
}
