/*
 * A clickable text span for the hotline number. It draws in the paint's link colour with no
 * underline, and a tap opens the dialer with the number filled in but does not place the call.
 */
package com.fentenix.openid.channel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 客服热线：点击打开拨号界面
 */
class PhoneNumberClickableSpan extends ClickableSpan {

	final Context context;

	final String number;

	PhoneNumberClickableSpan(Context context, String number) {
		this.context = context;
		this.number = number;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// A context that is not an Activity has no task to start into, so startActivity needs
		// FLAG_ACTIVITY_NEW_TASK; an Activity starts the dialer in its own task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
