/*
 * Shows the SDK version from ABSHeader in a message dialog when its view is long-pressed.
 */
package com.fentenix.openid.channel.ui;

import android.view.View;

import com.fentenix.openid.channel.network.ABSHeader;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.view.MessageDialog;

class VersionLongClickListener implements View.OnLongClickListener {

	final OpenIdBaseActivity activity;

	VersionLongClickListener(OpenIdBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		new MessageDialog(activity, ResourceUtil.getString(activity, "ipay_openid_version"), ABSHeader.SdkVersion).show();
		// Returning false reports the long press as not consumed, so Android may still deliver the
		// click that follows it.
		return false;
	}

}
