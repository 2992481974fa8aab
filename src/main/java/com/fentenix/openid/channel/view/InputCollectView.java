/*
 * Builds one labelled input row from a CollectEntity: a title with an optional icon, an EditText,
 * a side icon that switches between tip and clear images, optional help text and tip value, and a
 * focus line. bindEntity applies the entity and can be called again to rebind the same row. Only
 * enabled fields get an InputTextWatcher and InputFocusListener, both built with the entity and,
 * for the watcher, the caller's TextChangeListener. The side icon's tag always mirrors the state
 * number set by bindEntity or setClearState.
 */
package com.fentenix.openid.channel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.openid.channel.entity.CollectEntity;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.TextWatcherUtil.TextChangeListener;

public class InputCollectView extends LinearLayout {

	public Context context;
	EditText editTextInput;
	private TextView titleView;
	ImageView clearImage;
	private TextView helpTextView;
	private TextView tipValueView;
	View focusLine;
	private CollectEntity collectEntity;
	private InputTextWatcher textWatcher;

	/**
	 * Only inflates the layout and looks up the child views; they keep their layout defaults until
	 * bindEntity runs.
	 */
	public InputCollectView(Context context) {
		super(context);
		this.context = context;
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(context, "ipay_openid_common_collect_layout"), this);
		editTextInput = (EditText) findViewById(ResourceUtil.getId(context, "cardNumberEditText"));
		titleView = (TextView) findViewById(ResourceUtil.getId(context, "tv_master_title"));
		clearImage = (ImageView) findViewById(ResourceUtil.getId(context, "clear"));
		helpTextView = (TextView) findViewById(ResourceUtil.getId(context, "help_text_btn"));
		tipValueView = (TextView) findViewById(ResourceUtil.getId(context, "tv_tip_value"));
		focusLine = findViewById(ResourceUtil.getId(context, "focus_state_line"));
	}

	/**
	 * Inflates through the one-argument constructor, then binds the entity and listener straight
	 * away.
	 */
	public InputCollectView(Context context, CollectEntity entity, TextChangeListener listener) {
		this(context);
		collectEntity = entity;
		bindEntity(entity, listener);
	}

	/**
	 * Help text, icon and tip value are only touched when the entity has them. On a rebind, values
	 * from an earlier binding stay as they were for an entity without them.
	 */
	public void bindEntity(CollectEntity entity, TextChangeListener listener) {
		this.collectEntity = entity;
		titleView.setText(entity.getTitle());
		editTextInput.setEnabled(entity.isEnabled());
		focusLine.setEnabled(entity.isEnabled());
		// The text colour follows the enabled state, using a separate disabled colour resource.
		if (entity.isEnabled()) {
			editTextInput.setTextColor(ResourceUtil.getColor(context, "ipay_openid_input_text_color"));
		} else {
			editTextInput.setTextColor(ResourceUtil.getColor(context, "ipay_openid_input_disabled_color"));
		}
		Drawable drawable = entity.getIcon();
		if (drawable != null) {
			// setCompoundDrawables needs explicit bounds, so the minimum width and height give the
			// icon its own size at the left of the title.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			titleView.setCompoundDrawables(drawable, null, null, null);
		}
		editTextInput.setHint(entity.getHint());
		if (entity.hasHelpText()) {
			helpTextView.setVisibility(View.VISIBLE);
			helpTextView.setText(entity.getHelpText());
		}
		// State 0 shows the tip icon. Any other value hides the icon but loads the clear image,
		// whereas setClearState loads the clear image only for 1.
		if (entity.getClearState() == 0) {
			clearImage.setVisibility(View.VISIBLE);
			clearImage.setImageResource(ResourceUtil.getDrawableId(context, "ipay_openid_edittext_tip_bg"));
		} else {
			clearImage.setVisibility(View.GONE);
			clearImage.setImageResource(ResourceUtil.getDrawableId(context, "ipay_openid_edittext_clear_bg"));
		}
		// The tag holds the same Integer state that setClearState stores.
		clearImage.setTag(entity.getClearState());
		if (entity.hasTipValue()) {
			setTipValue(entity.getTipValue());
		}
		editTextInput.setBackgroundDrawable(null);
		// Disabled fields get no text watcher or focus listener. The watcher of an earlier call is
		// removed first, so only the latest entity's watcher runs.
		editTextInput.removeTextChangedListener(textWatcher);
		// isEnabled reflects entity.isEnabled() set above. A disabled binding therefore adds no
		// watcher and leaves any focus listener from an earlier binding in place.
		if (editTextInput.isEnabled()) {
			textWatcher = new InputTextWatcher(this, listener, entity);
			editTextInput.addTextChangedListener(textWatcher);
			InputFocusListener focusListener = new InputFocusListener(this, entity);
			editTextInput.setOnFocusChangeListener(focusListener);
		}
		// Each bind installs a new ClearClickListener, replacing the previous one whether or not
		// the field is enabled.
		clearImage.setOnClickListener(new ClearClickListener(this));
	}

	public TextView getTitleView() {
		return titleView;
	}

	public ImageView getImageViewClear() {
		return clearImage;
	}

	public EditText getEditTextInput() {
		return editTextInput;
	}

	public TextView getHelpTextBtn() {
		return helpTextView;
	}

	public CollectEntity getCollectEntity() {
		return collectEntity;
	}

	public void setTipValue(String tip) {
		// Null or empty tips hide the view without changing its text; any other tip is shown.
		if (TextUtils.isEmpty(tip)) {
			tipValueView.setVisibility(View.GONE);
		} else {
			tipValueView.setVisibility(View.VISIBLE);
			tipValueView.setText(tip);
		}
	}

	// 0: tip icon, 1: clear icon, other: hidden
	public void setClearState(int state) {
		clearImage.setTag(state);
		// For example, setClearState(2) hides the icon and keeps whichever image was last set,
		// while the tag becomes 2.
		switch (state) {
		case 1:
			clearImage.setVisibility(View.VISIBLE);
			clearImage.setImageResource(ResourceUtil.getDrawableId(context, "ipay_openid_edittext_clear_bg"));
			break;
		case 0:
			clearImage.setVisibility(View.VISIBLE);
			clearImage.setImageResource(ResourceUtil.getDrawableId(context, "ipay_openid_edittext_tip_bg"));
			break;
		default:
			clearImage.setVisibility(View.GONE);
			break;
		}
	}

	// 输入字符
	public NumberKeyListener keyListener = new InputKeyListener(this);
}
