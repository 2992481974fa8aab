/*
 * Reacts to edits of the phone number on the bind-phone screen. It stores the number without
 * spaces, resets the code step if a code was already requested, and enables the get-code button
 * only for a number that looks valid.
 */
package com.fentenix.openid.channel.ui;

import android.widget.Toast;

import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class BindPhoneNumberWatcher implements TextChangeListener {

	final BindPhoneActivity activity;

	BindPhoneNumberWatcher(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.phoneNumber = activity.phoneInput.getText().toString().trim().replaceAll(" ", "");
		// A get-code label other than its default means a code step is under way; phoneChanged
		// limits this reset to one run until it is set true again.
		if (!(activity.getCodeButton.getText().equals(ResourceUtil.getString(activity, "ipay_openid_get_verifycode")))
				&& activity.phoneChanged) {
			Toast.makeText(activity, ResourceUtil.getString(activity, "ipay_openid_bind_phone_changed"), Toast.LENGTH_SHORT)
					.show();
			activity.phoneChanged = false;
			if (activity.phoneChangeListener != null) {
				activity.phoneChangeListener.onTextChanged();
			}
			activity.codeInput.setText("");
			activity.bindButton.setEnabled(false);
		}
		// The empty check guards charAt(0). For example, "13800000000" enables the button, while
		// "03800000000" or a 10-character number disables it.
		if (activity.phoneNumber.length() == 0 || activity.phoneNumber.charAt(0) == '0'
				|| activity.phoneNumber.length() != 11) {
			activity.getCodeButton.setEnabled(false);
		} else {
			activity.getCodeButton.setEnabled(true);
		}
		activity.updateSubmitState();
	}

}
