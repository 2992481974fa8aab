/*
 * Passes the popup's dismissal on to LoginActivity.hideAccountPopup, so the screen's own popup
 * state is updated however the popup was closed.
 */
package com.fentenix.openid.channel.ui;

import android.widget.PopupWindow;

/**
 * 账号列表自行关闭时（如点击外部），箭头恢复向下
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

	final LoginActivity activity;

	PopupDismissListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.hideAccountPopup();
	}
}
