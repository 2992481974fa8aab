/*
 * Reports a statistics event when Home is pressed on the login screen, including forceLogin in its
 * string form under the "OpenIsForceLogin" key.
 */
package com.fentenix.openid.channel.ui;

import java.util.HashMap;
import java.util.Map;

import com.fentenix.openid.channel.util.StatisticsHelper;
import com.fentenix.openid.channel.util.TaskHelper;

/**
 * 登录界面上按下Home键时上报统计
 */
class LoginTaskListener implements TaskHelper.TaskListener {

	final LoginActivity activity;

	LoginTaskListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomePressed() {
		Map<String, String> data = new HashMap<>();
		data.put("OpenIsForceLogin", activity.forceLogin + "");
		StatisticsHelper.report("100011", data);
	}
}
