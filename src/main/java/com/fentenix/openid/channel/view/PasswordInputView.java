/*
 * Builds the password row. It masks the text with PasswordTransformationMethod, binds a
 * CollectEntity holding the password title, hint and icon, and puts the row's key listener on
 * last. Unlike AccountInputView it calls the bare constructor and binds the entity itself, so the
 * masking can be set in between.
 */
package com.fentenix.openid.channel.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;

import com.fentenix.openid.channel.entity.CollectEntity;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

/**
 * 密码输入行，输入内容不可见
 */
public class PasswordInputView extends InputCollectView {

	public PasswordInputView(Context context, TextChangeListener listener) {
		super(context);
		// Set before the watchers are attached, since it sets the text again.
		editTextInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		bindEntity(createEntity(context), listener);
		editTextInput.setKeyListener(keyListener);
	}

	/**
	 * Sets no editable flag, unlike the entity AccountInputView builds.
	 */
	private static CollectEntity createEntity(Context context) {
		CollectEntity entity = new CollectEntity();
		entity.setTitle(ResourceUtil.getString(context, "ipay_openid_password"));
		entity.setHint(ResourceUtil.getString(context, "ipay_openid_password_hint"));
		entity.setIcon(ResourceUtil.getDrawable(context, "ipay_openid_password_icon"));
		return entity;
	}
}
