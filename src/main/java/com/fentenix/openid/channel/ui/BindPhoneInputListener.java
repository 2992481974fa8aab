/*
 * Stores the verification code typed on the bind-phone screen, trimmed and with every space
 * removed, then asks the activity to refresh its submit button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class BindPhoneInputListener implements TextChangeListener {

	final BindPhoneActivity activity;

	BindPhoneInputListener(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.code = activity.codeInput.getText().toString().trim().replaceAll(" ", "");
		activity.updateSubmitState();
	}
}
