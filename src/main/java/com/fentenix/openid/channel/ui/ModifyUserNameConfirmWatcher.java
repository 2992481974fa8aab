/*
 * Copies the confirmation user-name field, trimmed and with every space removed, into the
 * activity, then lets the activity re-evaluate its submit button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

// 输入确认修改名
class ModifyUserNameConfirmWatcher implements TextChangeListener {

	final ModifyUserNameActivity activity;

	ModifyUserNameConfirmWatcher(ModifyUserNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.confirmUserName = activity.confirmUserNameInput.getText().toString().trim().replaceAll(" ", "");
		activity.updateSubmitState();
	}

}
