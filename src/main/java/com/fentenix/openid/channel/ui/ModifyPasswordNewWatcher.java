/*
 * Copies the new-password field, trimmed and with every space removed, into the activity, then
 * lets the activity re-evaluate its submit button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class ModifyPasswordNewWatcher implements TextChangeListener {

	final ModifyPasswordActivity activity;

	ModifyPasswordNewWatcher(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.newPassword = activity.newPasswordInput.getText().toString().trim().replaceAll(" ", "");
		activity.updateSubmitState();
	}

}
