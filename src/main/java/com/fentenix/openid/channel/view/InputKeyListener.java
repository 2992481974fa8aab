/*
 * Limits typing to ASCII letters and digits through NumberKeyListener's accepted-character filter.
 * It reports the edit text's own input type, so the keyboard kind set on the row stays as it was.
 */
package com.fentenix.openid.channel.view;

import android.text.method.NumberKeyListener;

/**
 * 只接受数字和字母，输入类型保持输入框原有的设置
 */
class InputKeyListener extends NumberKeyListener {

	private static final char[] ACCEPTED = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	final InputCollectView row;

	InputKeyListener(InputCollectView row) {
		this.row = row;
	}

	@Override
	protected char[] getAcceptedChars() {
		return ACCEPTED;
	}

	@Override
	public int getInputType() {
		return row.editTextInput.getInputType();
	}
}
