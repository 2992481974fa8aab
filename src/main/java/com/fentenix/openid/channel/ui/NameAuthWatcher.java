/*
 * Watches one element of the name-auth form, described by an ElementInfoRsp; only the element
 * whose id is "Phone" is acted on. For that element it stores the number without spaces and clears
 * the field once if the number changes after a code was requested. It enables get-code for
 * 11-character numbers that do not start with 0.
 */
package com.fentenix.openid.channel.ui;

import android.widget.Toast;

import com.fentenix.openid.channel.response.ElementInfoRsp;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

class NameAuthWatcher implements TextChangeListener {

	final ElementInfoRsp rsp;

	final NameAuthActivity activity;

	NameAuthWatcher(NameAuthActivity activity, ElementInfoRsp rsp) {
		this.activity = activity;
		this.rsp = rsp;
	}

	@Override
	public void onTextChanged() {
		// Ids other than "Phone" leave the activity untouched.
		if (rsp.getId().equals("Phone")) {
			activity.phoneNumber = activity.phoneInput.getText().toString().trim().replaceAll(" ", "");
			// 获取验证码之后更换号码
			if (!(activity.getCodeButton.getText().equals(ResourceUtil.getString(activity, "ipay_openid_get_verifycode")))
					&& activity.phoneChanged) {
				Toast.makeText(activity, ResourceUtil.getString(activity, "ipay_openid_bind_phone_changed"), Toast.LENGTH_SHORT)
						.show();
				activity.phoneChanged = false;
				if (activity.phoneChangeListener != null) {
					activity.phoneChangeListener.onTextChanged();
				}
				activity.phoneInput.setText("");
			}
			// For example, "13912345678" enables get-code, while an empty field or "0391234567"
			// disables it.
			if (activity.phoneNumber.length() == 0 || activity.phoneNumber.charAt(0) == '0'
					|| activity.phoneNumber.length() != 11) {
				activity.getCodeButton.setEnabled(false);
			} else {
				activity.getCodeButton.setEnabled(true);
			}
		}
	}

}
