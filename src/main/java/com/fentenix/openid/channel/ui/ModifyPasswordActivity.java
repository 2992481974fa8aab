/*
 * Lets a user set a new password in one of two modes, chosen by the isSettingEnter intent extra.
 * From settings it shows the current login name and an old-password field and sends a
 * ModifyPasswordRequest for the current account. Otherwise only new and confirm fields appear, and
 * a ParamUpdateRequest sets the PassWord parameter for the UserID passed in the intent. Both paths
 * encrypt through LoginProxy and reply to ResultHandler, which reports statistics. For arg1 24 and
 * 36 it shows success and returns to LoginActivity; 24 also blanks the saved password of the
 * matching account.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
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
import com.fentenix.openid.channel.request.ModifyPasswordRequest;
import com.fentenix.openid.channel.request.ParamUpdateRequest;
import com.fentenix.openid.channel.network.Element_Schema;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.proxy.LoginProxy;
import com.fentenix.openid.channel.response.BaseResponse;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.StatisticsHelper;
import com.fentenix.openid.channel.view.AccountInputView;
import com.fentenix.openid.channel.view.PasswordInputView;

import java.util.List;

public class ModifyPasswordActivity extends OpenIdBaseActivity implements
		View.OnClickListener {
	private static String TAG = ModifyPasswordActivity.class.getSimpleName();

	private LinearLayout inputLayout;

	private AccountInputView accountInputView;

	private EditText accountInput;

	private PasswordInputView oldPasswordInputView;

	EditText oldPasswordInput;

	private PasswordInputView newPasswordInputView;

	EditText newPasswordInput;

	private PasswordInputView confirmPasswordInputView;

	EditText confirmPasswordInput;

	private Button submitButton;

	/**
	 * Start empty and are compared by updateSubmitState and onClick; the other mode has no
	 * old-password field.
	 */
	String oldPassword = "", newPassword = "", confirmPassword = "";

	/**
	 * Bound to the looper of the thread that creates the activity, so replies are handled there.
	 */
	private ResultHandler handler = new ResultHandler(Looper.myLooper());

	private AccountBean account;

	/**
	 * True when the isSettingEnter extra is set. It decides which fields are added, which request
	 * is sent and where back leads.
	 */
	private boolean fromSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightVisibility(View.GONE);
		setTitleText(ResourceUtil.getString(this, "ipay_openid_modify_password"));
		getBackButton().setVisibility(View.VISIBLE);
		getBackButton().setOnClickListener(this);

		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_common"),
				getContentLayout());

		inputLayout = (LinearLayout) contentView
				.findViewById(ResourceUtil.getId(this, "login_input_layout"));
		// Read by the settings-mode fields and request, and by ResultHandler when matching saved
		// accounts.
		account = ChannelSdk.getInstance().getCurrentAccount();
		fromSettings = getIntent().getBooleanExtra("isSettingEnter", false);

		// Call order is the on-screen order; the first two add nothing unless fromSettings.
		addAccountField();
		addOldPasswordField();
		addNewPasswordField();
		addConfirmPasswordField();

		submitButton = (Button) contentView.findViewById(ResourceUtil.getId(this,
				"submit_btn"));
		submitButton.setOnClickListener(this);
		submitButton.setText(ResourceUtil.getString(this, "ipay_openid_certain"));

		contentView.findViewById(ResourceUtil.getId(this, "tip_layout")).setVisibility(View.GONE);
	}

	/**
	 * Opens LoginActivity and finishes; playExitAnimation runs after finish.
	 */
	public void returnToLogin(){
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);

		finish();
		playExitAnimation();
	}
	
	private void addAccountField() {
		if (fromSettings) {
			accountInputView = new AccountInputView(this, false, null);
			accountInputView.getTitleView().setText(
					ResourceUtil.getString(this, "ipay_openid_login_username"));
			accountInputView.getTitleView().setCompoundDrawables(null,
					null, null, null);
			accountInput = accountInputView.getEditTextInput();
			accountInput.setText(account.getLoginName());
			inputLayout.addView(accountInputView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void addOldPasswordField() {
		if (fromSettings) {
			oldPasswordInputView = new PasswordInputView(this,
					new ModifyPasswordOldWatcher(this));
			oldPasswordInputView.getTitleView().setText(
					ResourceUtil.getString(this, "ipay_openid_login_password"));
			oldPasswordInputView.getTitleView().setCompoundDrawables(null,
					null, null, null);
			oldPasswordInput = oldPasswordInputView.getEditTextInput();
			oldPasswordInput.requestFocus();
			inputLayout.addView(oldPasswordInputView,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void addNewPasswordField() {
		newPasswordInputView = new PasswordInputView(this,
				new ModifyPasswordNewWatcher(this));
		newPasswordInputView.getTitleView().setText(
				ResourceUtil.getString(this, "ipay_openid_new_password"));
		newPasswordInputView.getTitleView().setCompoundDrawables(null,
				null, null, null);
		newPasswordInput = newPasswordInputView.getEditTextInput();
		inputLayout.addView(newPasswordInputView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addConfirmPasswordField() {
		confirmPasswordInputView = new PasswordInputView(this,
				new ModifyPasswordConfirmWatcher(this));
		confirmPasswordInputView.getTitleView().setText(
				ResourceUtil.getString(this, "ipay_openid_certain_password"));
		confirmPasswordInputView.getTitleView().setCompoundDrawables(null,
				null, null, null);
		confirmPasswordInput = confirmPasswordInputView.getEditTextInput();
		inputLayout.addView(confirmPasswordInputView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	protected void updateSubmitState() {
		// In settings mode all three must have at least 6 characters; in the other mode the old
		// password is ignored. Example: new "abcdef" with confirm "abcde" keeps submit disabled.
		if ((fromSettings && oldPassword.length() < 6)
				|| newPassword.length() < 6
				|| confirmPassword.length() < 6) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		if (view == getBackButton()) {
			onBackPressed();
		} else if (view == submitButton) {

			// A mismatch is checked first and clears only the confirm field. A new password equal
			// to the old one then clears both new fields. Either case returns before any request.
			if (!confirmPassword.equals(newPassword)) {
				Toast.makeText(
						this,
						ResourceUtil.getString(this,
								"ipay_openid_certain_password_error"),
						Toast.LENGTH_SHORT).show();
				confirmPasswordInput.setText("");
				return;
			}

			if (newPassword.equals(oldPassword)) {
				Toast.makeText(this,
						ResourceUtil.getString(this, "ipay_openid_new_password_same_old"),
						Toast.LENGTH_SHORT).show();
				newPasswordInput.setText("");
				confirmPasswordInput.setText("");
				return;
			}

			String oldPswEncry = "";
			String newPswEncry = "";
			// If encryption throws, the trace is printed and any value not yet assigned stays an
			// empty string.
			try {
				oldPswEncry = LoginProxy.encryptPassword(oldPassword);
				newPswEncry = LoginProxy.encryptPassword(newPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (fromSettings) {
				ModifyPasswordRequest request = new ModifyPasswordRequest(
						account.getUserID(), oldPswEncry, newPswEncry);
				LoginProxy.getInstance().sendRequest(this, request, handler);
				StatisticsHelper.report("100028", null);
			} else {
				Element_Schema[] elements = new Element_Schema[1];
				Element_Schema element1 = new Element_Schema();
				element1.ParamName = "PassWord";
				element1.ParamValue = newPswEncry;
				elements[0] = element1;
				// The user id comes from the UserID extra and defaults to 0 when absent.
				ParamUpdateRequest request = new ParamUpdateRequest(getIntent()
						.getIntExtra("UserID", 0), elements);
				LoginProxy.getInstance().sendRequest(this, request, handler);
				StatisticsHelper.report("100045",
						null);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Does not call super: it opens the target screen and finishes itself, reporting only when
		// returning to settings.
		Class<?> targetActivity;
		if (fromSettings) {
			targetActivity = SettingCenterActivity.class;
			StatisticsHelper.report("100031", null);
		} else {
			targetActivity = LoginActivity.class;
		}

		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);
		finish();
	}

	class ResultHandler extends Handler {

		public ResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			// Every message must carry a BaseResponse in obj, since its header is read before arg1
			// is checked.
			Context context = ChannelSdk.getInstance().getAppContext();
			String errMessage = ((BaseResponse) msg.obj).getHeader().ErrMsg;
			switch (msg.arg1) {
			case 36: {
				StatisticsHelper.report(
						"100046", null);
				Toast.makeText(
						context,
						ResourceUtil.getString(context,
								"ipay_openid_password_modify_success"),
						Toast.LENGTH_SHORT).show();
				returnToLogin();
			}

				break;
			case 37:
				StatisticsHelper.report(
						"100047", null);
				break;
			case 24: {
				StatisticsHelper.report(
						"100029", null);
				Toast.makeText(
						context,
						ResourceUtil.getString(context,
								"ipay_openid_password_modify_success"),
						Toast.LENGTH_SHORT).show();

				// The saved entry whose user id matches the current account has its password
				// blanked, and the whole list is saved back. If no entry matches, the list is
				// still saved unchanged; a null list skips saving.
				List<AccountBean> accounts = ChannelSdk.getInstance()
						.getSavedAccounts();
				if (accounts != null) {
					for (int i = 0; i < accounts.size(); i++) {
						AccountBean curAccount = accounts.get(i);
						if (curAccount.getUserID() == account.getUserID()) {
							curAccount.setPassWord("");
							accounts.set(i, curAccount);
							break;
						}
					}
					ChannelSdk.getInstance().saveAccounts(accounts);
				}
				returnToLogin();
			}
				break;
			case 25:
				StatisticsHelper.report("100030", null);
				break;
			default:
				break;
			}
		}

	}
}
