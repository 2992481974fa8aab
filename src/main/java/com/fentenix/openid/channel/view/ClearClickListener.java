/*
 * Clears the row's text on a tap only when the clear image carries tag 1. A tap with any other
 * tag, or with no tag, does nothing.
 */
package com.fentenix.openid.channel.view;

import android.view.View;

/**
 * 图标为清除状态（tag为1）时清空输入框
 */
class ClearClickListener implements View.OnClickListener {

	final InputCollectView row;

	ClearClickListener(InputCollectView row) {
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		if (Integer.valueOf(1).equals(row.clearImage.getTag())) {
			row.editTextInput.setText("");
		}
	}
}
