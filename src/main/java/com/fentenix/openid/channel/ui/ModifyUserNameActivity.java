/*
 * Username change screen. Two AccountInputView rows feed userName and confirmUserName through
 * their watchers, and updateSubmitState gates the submit button on length alone. Equality is
 * checked only when submit is pressed; on success a single LoginName parameter is sent for the
 * current account's user id. A 36 reply triggers onModifySuccess, which writes the new name into
 * the in-memory account, the last-account record and the saved list, then returns to the settings
 * center.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.network.Element_Schema;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.request.ParamUpdateRequest;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;
import com.fentenix.openid.channel.view.AccountInputView;

import java.util.List;

/**
 * 修改用户名：新用户名输入两次，一致后以ParamUpdateRequest提交LoginName，成功后回到个人中心
 */
public class ModifyUserNameActivity extends OpenIdBaseActivity implements View.OnClickListener {
    /**
     * Package-visible so the two watchers, which receive this activity, can store the current text
     * of each field here.
     */
    String userName = "", confirmUserName = "";
    EditText userNameInput, confirmUserNameInput;
    private LinearLayout inputLayout;
    private Button submitButton;
    private AccountBean account;

    /**
     * Main-looper handler, so onModifySuccess runs on the UI thread. Any arg1 other than 36 is
     * ignored here.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 37（如用户名已被占用）由LoginProxy显示服务器的消息
            if (msg.arg1 == 36) {
                onModifySuccess();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightVisibility(View.GONE);
        setTitleText(ResourceUtil.getString(this, "ipay_openid_modify_username"));
        getBackButton().setVisibility(View.VISIBLE);
        getBackButton().setOnClickListener(this);

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_common"), getContentLayout());
        inputLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getId(this, "login_input_layout"));
        // This account object is both the source of the user id in the request and the object
        // renamed on success.
        account = ChannelSdk.getInstance().getCurrentAccount();

        userNameInput = addNameField("ipay_openid_new_username", new ModifyUserNameWatcher(this));
        confirmUserNameInput = addNameField("ipay_openid_certain_username", new ModifyUserNameConfirmWatcher(this));

        submitButton = (Button) contentView.findViewById(ResourceUtil.getId(this, "submit_btn"));
        submitButton.setOnClickListener(this);
        submitButton.setText(ResourceUtil.getString(this, "ipay_openid_certain"));
        contentView.findViewById(ResourceUtil.getId(this, "tip_layout")).setVisibility(View.GONE);
    }

    /**
     * Builds one row: title from the given string resource name, all title drawables removed,
     * added full width below any earlier rows. The returned EditText lets onClick clear the
     * confirm field.
     */
    private EditText addNameField(String title, TextChangeListener listener) {
        AccountInputView inputView = new AccountInputView(this, listener);
        inputView.getTitleView().setText(ResourceUtil.getString(this, title));
        inputView.getTitleView().setCompoundDrawables(null, null, null, null);
        inputLayout.addView(inputView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return inputView.getEditTextInput();
    }

    // 两次输入都至少4位才能提交
    void updateSubmitState() {
        // Example: "abcd" in both fields enables submit; "abc" in either disables it. Matching
        // text is not required here, only at submit.
        submitButton.setEnabled(userName.length() >= 4 && confirmUserName.length() >= 4);
    }

    @Override
    public void onClick(View v) {
        if (v == getBackButton()) {
            onBackPressed();
        } else if (v == submitButton) {
            // On a mismatch nothing is sent. Only the confirm field is emptied, so the user
            // retypes it against the kept new name.
            if (!confirmUserName.equals(userName)) {
                Toast.makeText(this, ResourceUtil.getString(this, "ipay_openid_username_not_same"),
                        Toast.LENGTH_SHORT).show();
                confirmUserNameInput.setText("");
                return;
            }
            // Only the login name parameter is sent, in a one-element array, with the current
            // account's user id.
            Element_Schema element = new Element_Schema();
            element.ParamName = "LoginName";
            element.ParamValue = userName;
            LoginProxy.getInstance().sendRequest(this,
                    new ParamUpdateRequest(account.getUserID(), new Element_Schema[] {element}), handler);
        }
    }

    @Override
    public void onBackPressed() {
        // Back and success both go to the settings center, never to the previous screen in the
        // stack.
        startActivity(new Intent(this, SettingCenterActivity.class));
        finish();
    }

    // 当前账号、上次登录的账号和已保存的同一账号都改用新用户名
    private void onModifySuccess() {
        account.setLoginName(userName);
        ChannelSdk.getInstance().saveLastAccount(account);
        // Every saved entry with the same user id is renamed, so duplicates all change and zero
        // matches leaves the list as it was. The whole list is then saved again.
        List<AccountBean> accounts = ChannelSdk.getInstance().getSavedAccounts();
        for (AccountBean saved : accounts) {
            if (saved.getUserID() == account.getUserID()) {
                saved.setLoginName(userName);
            }
        }
        ChannelSdk.getInstance().saveAccounts(accounts);
        Toast.makeText(this, ResourceUtil.getString(this, "ipay_openid_username_modify_success"),
                Toast.LENGTH_SHORT).show();
        onBackPressed();
    }
}
