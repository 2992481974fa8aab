/*
 * Stores the verification code without spaces and switches the code field's side icon: the tip
 * icon (state 0) while empty, the clear icon (state 1) once text exists. Then it refreshes the
 * submit button.
 */
package com.fentenix.openid.channel.ui;

import android.text.TextUtils;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class BindPhoneTipWatcher implements TextChangeListener {

	final BindPhoneActivity activity;

	BindPhoneTipWatcher(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.code = activity.codeInput.getText().toString().trim().replaceAll(" ", "");
		if (TextUtils.isEmpty(activity.code)) {
			activity.codeInputView.setClearState(0);
		} else {
			activity.codeInputView.setClearState(1);
		}
		activity.updateSubmitState();
	}
}
