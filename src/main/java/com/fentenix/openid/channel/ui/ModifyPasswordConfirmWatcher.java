/*
 * Copies the confirm-password field, trimmed and with every space removed, into the activity, then
 * lets the activity re-evaluate its submit button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class ModifyPasswordConfirmWatcher implements TextChangeListener {

	final ModifyPasswordActivity activity;

	ModifyPasswordConfirmWatcher(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.confirmPassword = activity.confirmPasswordInput.getText().toString().trim().replaceAll(" ", "");
		activity.updateSubmitState();
	}

}
