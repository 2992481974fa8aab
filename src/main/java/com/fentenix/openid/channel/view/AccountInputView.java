/*
 * Builds the username row of InputCollectView from a CollectEntity filled with the account title,
 * hint and icon looked up by name. It then puts the row's keyListener on the edit text.
 */
package com.fentenix.openid.channel.view;

import android.content.Context;

import com.fentenix.openid.channel.entity.CollectEntity;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

/**
 * 用户名输入行
 */
public class AccountInputView extends InputCollectView {

	public AccountInputView(Context context, TextChangeListener listener) {
		// Defaults to an editable row.
		this(context, true, listener);
	}

	public AccountInputView(Context context, boolean editable, TextChangeListener listener) {
		super(context, createEntity(context, editable), listener);
		// This runs after super returns, because editTextInput and keyListener belong to
		// InputCollectView and exist only once its constructor has run.
		editTextInput.setKeyListener(keyListener);
	}

	/**
	 * Static because it runs as an argument to super, before the instance exists.
	 */
	private static CollectEntity createEntity(Context context, boolean editable) {
		CollectEntity entity = new CollectEntity();
		entity.setTitle(ResourceUtil.getString(context, "ipay_openid_account"));
		entity.setHint(ResourceUtil.getString(context, "ipay_openid_account_hint"));
		entity.setIcon(ResourceUtil.getDrawable(context, "ipay_openid_account_icon"));
		entity.setEditable(editable);
		return entity;
	}
}
