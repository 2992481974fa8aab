/*
 * Records the password without spaces, refreshes the login button, and drops the preset-password
 * flag once the text is shorter than 16 characters.
 */
package com.fentenix.openid.channel.ui;

import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class LoginPasswordWatcher implements TextChangeListener {

	final LoginActivity activity;

	LoginPasswordWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged() {
		activity.password = activity.passwordInput.getText().toString().trim().replace(" ", "");
		activity.updateLoginButton();
		// For example, deleting one character from a 16-character preset leaves 15, so
		// usePresetPassword turns false; nothing here sets it back.
		if (activity.usePresetPassword && activity.password.length() < 16) {
			activity.usePresetPassword = false;
		}
	}
}
