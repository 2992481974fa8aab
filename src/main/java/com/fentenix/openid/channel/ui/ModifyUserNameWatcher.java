/*
 * Copies the first user-name field, trimmed and with every space removed, into the activity, then
 * lets the activity re-evaluate its submit button.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

// 第一次输入修改名
class ModifyUserNameWatcher implements TextChangeListener {

	final ModifyUserNameActivity activity;

	ModifyUserNameWatcher(ModifyUserNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.userName = activity.userNameInput.getText().toString().trim().replaceAll(" ", "");
		activity.updateSubmitState();
	}

}
