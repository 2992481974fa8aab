/*
 * After each edit, sets the row's clear state to 1 when there is text and otherwise to the
 * entity's configured state, then notifies the listener if one was given. Only afterTextChanged
 * acts, so the listener sees the final text.
 */
package com.fentenix.openid.channel.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.fentenix.openid.channel.entity.CollectEntity;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

/**
 * 有内容时显示清除图标，没有内容时恢复配置的状态，然后通知监听者
 */
class InputTextWatcher implements TextWatcher {

	final InputCollectView row;

	final TextChangeListener listener;

	final CollectEntity entity;

	InputTextWatcher(InputCollectView row, TextChangeListener listener, CollectEntity entity) {
		this.row = row;
		this.listener = listener;
		this.entity = entity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This also runs for setText from code, including the clear listener's setText(""), which
		// brings back the configured state.
		row.setClearState(s.length() > 0 ? 1 : entity.getClearState());
		if (listener != null) {
			listener.onTextChanged();
		}
	}
}
