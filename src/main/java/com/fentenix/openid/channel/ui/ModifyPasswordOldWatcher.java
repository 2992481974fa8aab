/*
 * Copies the old-password field, trimmed and with every space removed, into the activity, then
 * lets the activity re-evaluate its submit button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class ModifyPasswordOldWatcher implements TextChangeListener {

	final ModifyPasswordActivity activity;

	ModifyPasswordOldWatcher(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.oldPassword = activity.oldPasswordInput.getText().toString().trim().replaceAll(" ", "");
		activity.updateSubmitState();
	}

}
