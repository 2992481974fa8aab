/*
 * Enables submit on the unbind-phone screen only when a code has been requested and the code
 * without spaces is exactly 6 characters. For example, "123 456" becomes "123456" and qualifies.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class UnbindPhoneTextListener implements TextChangeListener {

	final UnbindPhoneActivity activity;

	UnbindPhoneTextListener(UnbindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.verifyCode = activity.verifyEditText.getText().toString().trim().replace(" ", "");
		if (activity.verifyCode.length() != 6 || !activity.codeRequested) {
			activity.submitButton.setEnabled(false);
		} else {
			activity.submitButton.setEnabled(true);
		}
	}
}
