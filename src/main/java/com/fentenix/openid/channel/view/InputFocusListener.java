/*
 * Marks the focus line selected to match focus. It shows the clear state 1 only when the row is
 * focused and holds text; otherwise it falls back to the entity's configured clear state.
 */
package com.fentenix.openid.channel.view;

import android.view.View;

import com.fentenix.openid.channel.entity.CollectEntity;

/**
 * 获得焦点时下划线高亮，且只在有焦点时显示清除图标
 */
class InputFocusListener implements View.OnFocusChangeListener {

	final InputCollectView row;

	final CollectEntity entity;

	InputFocusListener(InputCollectView row, CollectEntity entity) {
		this.row = row;
		this.entity = entity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		row.focusLine.setSelected(hasFocus);
		if (hasFocus && row.editTextInput.length() > 0) {
			row.setClearState(1);
		} else {
			row.setClearState(entity.getClearState());
		}
	}
}
