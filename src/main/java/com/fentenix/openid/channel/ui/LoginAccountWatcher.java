/*
 * Records the login name without spaces and refreshes the login button. Only edits made while the
 * account field has focus clear the password, so text set without focus leaves the password
 * intact.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class LoginAccountWatcher implements TextChangeListener {

	final LoginActivity activity;

	LoginAccountWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.loginName = activity.accountInput.getText().toString().trim().replace(" ", "");
		if (activity.accountInput.isFocused()) {
			activity.passwordInput.setText("");
		}
		activity.updateLoginButton();
	}
}
