/*
 * Shows a modal dialog inflated from a shared layout, with a title, an optional title image,
 * detail text and two text buttons. The seven-argument constructor wires each button to a
 * ButtonClickListener, which dismisses the dialog before running its callback. The three-argument
 * form supplies a single acknowledge label for the positive button, with no negative text and no
 * callbacks. The child view fields are looked up only in the seven-argument constructor, so after
 * the one-argument constructor alone they are still null.
 */
package com.fentenix.openid.channel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentenix.openid.channel.util.ResourceUtil;

public class MessageDialog extends Dialog {
	private Context context;
	private TextView masterMessage;
	private ImageView titleImage;
	private TextView detailMessage;
	private TextView negativeButton;
	private TextView positiveButton;

	private View contentView;

	public MessageDialog(Context context) {
		super(context);
		// Android requires window features to be requested before setContentView, so this precedes
		// the inflate and set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "ipay_openid_common_dialog_layout"),
				null);
		setContentView(contentView);
		// Touches outside do not close the dialog; cancelling with back stays at the Dialog
		// default.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Dismisses first, so the callback runs after the dialog is closing; with a null callback a
	 * tap only closes it.
	 */
	public class ButtonClickListener implements View.OnClickListener {

		public ButtonCallback callback;

		public ButtonClickListener(ButtonCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			dismiss();
			if (callback != null) {
				callback.onAction();
			}
		}

	}

	public TextView getDetailMessage() {
		return detailMessage;
	}

	public MessageDialog(Context context, String masterText, String detailText,
			String negativeButtonText, String positiveButtonText,
			ButtonCallback negativeCallback, ButtonCallback positiveCallback) {
		this(context);
		masterMessage = (TextView) contentView.findViewById(ResourceUtil.getId(
				context, "master_message"));
		detailMessage = (TextView) contentView.findViewById(ResourceUtil.getId(
				context, "detail_message"));
		negativeButton = (TextView) contentView.findViewById(ResourceUtil.getId(
				context, "negative_btn"));
		positiveButton = (TextView) contentView.findViewById(ResourceUtil.getId(
				context, "positive_btn"));
		titleImage = (ImageView) contentView.findViewById(ResourceUtil.getId(
				context, "titleImg"));

		masterMessage
				.setText(masterText == null ? "" : masterText);
		detailMessage.setText(detailText);
		negativeButton.setText(negativeButtonText);
		negativeButton.setOnClickListener(new ButtonClickListener(
				negativeCallback));
		positiveButton.setText(positiveButtonText);
		positiveButton.setOnClickListener(new ButtonClickListener(
				positiveCallback));
	}

	public MessageDialog(Context context, String masterText, String detailText) {
		// The negative text is null and neither button has a callback, so tapping either button
		// only closes the dialog.
		this(context, masterText, detailText, null, ResourceUtil
				.getString(context, "ipay_openid_has_known"), null, null);
	}

	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}

	public void setTitleImage(int res) {
		titleImage.setVisibility(View.VISIBLE);
		// The resource is applied as the image's background, not its source drawable, and the view
		// is made visible.
		titleImage.setBackgroundResource(res);
	}

	public void setPositiveListener(ButtonCallback callback) {
		// Replaces the positive listener; the new one still dismisses the dialog before calling
		// back.
		positiveButton.setOnClickListener(new ButtonClickListener(callback));
	}

	public interface ButtonCallback {
		void onAction();
	}
}
