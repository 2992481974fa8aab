/*
 * Tracks the account typed on the find-password screen. If it changes after a code was requested,
 * it warns once and clears the tip, the code and the next button. It enables get-code only for
 * accounts of four or more characters.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.widget.Toast;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class FindPasswordAccountWatcher implements TextChangeListener {

	final FindPasswordActivity activity;

	FindPasswordAccountWatcher(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		// The app context from ChannelSdk, not the activity, supplies the label strings and hosts
		// the toast.
		Context context = ChannelSdk.getInstance().getAppContext();
		activity.account = activity.accountInput.getText().toString().trim().replace(" ", "");
		// 获取验证码之后账号改变
		if (!activity.getCodeButton.getText().equals(ResourceUtil.getString(context, "ipay_openid_get_verifycode"))
				&& activity.accountChanged) {
			Toast.makeText(context, ResourceUtil.getString(context, "ipay_openid_account_changed_hint"), Toast.LENGTH_SHORT)
					.show();
			activity.accountChanged = false;
			if (activity.accountChangeListener != null) {
				activity.accountChangeListener.onTextChanged();
			}
			activity.accountView.setTipValue("");
			activity.verifyInput.setText("");
			activity.nextButton.setEnabled(false);
		}
		// Length is counted after trimming and removing spaces, so "ab c" counts as 3 and keeps
		// the button disabled.
		if (activity.account.length() < 4) {
			activity.getCodeButton.setEnabled(false);
		} else {
			activity.getCodeButton.setEnabled(true);
		}
	}

}
