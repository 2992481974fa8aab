/*
 * Toggles the saved-accounts dropdown under the login username field, using the arrow view's tag
 * as the open flag. When the tag is TRUE, a click hides the list. Otherwise the click shows the
 * list below the input, sets the tag and switches the arrow to point up. setBounds is required
 * because setCompoundDrawables draws using the drawable's own bounds.
 */
package com.fentenix.openid.channel.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.fentenix.openid.channel.util.ResourceUtil;

/**
 * 用户名旁的箭头：展开已保存账号的列表，再次点击收起
 */
class HelpTextClickListener implements View.OnClickListener {

	final LoginActivity activity;

	HelpTextClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (Boolean.TRUE.equals(activity.helpText.getTag())) {
			activity.hideAccountPopup();
			return;
		}
		activity.showAccountPopup();
		activity.accountPopup.showAsDropDown(activity.accountInputView);
		activity.helpText.setTag(true);
		Drawable arrowUp = ResourceUtil.getDrawable(activity, "ipay_openid_arrow_up");
		arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
		activity.helpText.setCompoundDrawables(arrowUp, null, null, null);
	}
}
