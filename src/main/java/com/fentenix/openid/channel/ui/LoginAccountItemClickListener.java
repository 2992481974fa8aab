/*
 * Handles a tap on a saved account in the login drop-down. The activity fills the fields from that
 * row's position, then the popup is dismissed if it is still showing.
 */
package com.fentenix.openid.channel.ui;

import android.view.View;
import android.widget.AdapterView;

class LoginAccountItemClickListener implements AdapterView.OnItemClickListener {

	final LoginActivity activity;

	LoginAccountItemClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.fillAccount(position);
		if (activity.accountPopup != null && activity.accountPopup.isShowing()) {
			activity.accountPopup.dismiss();
		}
	}
}
