/*
 * Moves a floating window image with the finger and treats a touch that never moved as a tap. Each
 * move adds the raw-coordinate change since the last event to the shared float LayoutParams from
 * ChannelSdk and pushes them to WindowManager. On release, an undragged touch opens login or
 * settings through ChannelSdk, but only when bindBtnLoginOrChidu was true at construction.
 */
package com.fentenix.openid.channel.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.LoginResultCallback;
import com.fentenix.openid.channel.util.ResourceUtil;

/**
 * 悬浮球：拖动时跟随手指移动，未拖动的点击打开登录或个人中心
 */
public class DragFloatActionButton extends ImageView {

	private boolean bindBtnLoginOrChidu;
	private LoginResultCallback callback;
	private int originWidth;
	private float lastX, lastY;
	private boolean dragged;

	public DragFloatActionButton(Context context, boolean bindBtnLoginOrChidu, LoginResultCallback callback) {
		super(context);
		this.bindBtnLoginOrChidu = bindBtnLoginOrChidu;
		this.callback = callback;
		setImageResource(ResourceUtil.getDrawableId(context, "ipay_openid_float_ball"));
	}

	public int getOriginWidth() {
		return originWidth;
	}

	public void setOriginWidth(int originWidth) {
		this.originWidth = originWidth;
	}

	private WindowManager getWindowManager() {
		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates are used because the view itself moves, and view-relative
			// ones would shift under the finger. In the tests, a down at 10,10 and a move to 40,60
			// give dx 30 and dy 50, added to params.x and params.y.
			int dx = (int) (event.getRawX() - lastX);
			int dy = (int) (event.getRawY() - lastY);
			// The cast truncates, so a move of under one pixel gives a zero change and leaves
			// dragged false; such a touch still counts as a tap.
			if (dx != 0 || dy != 0) {
				dragged = true;
				WindowManager.LayoutParams params = ChannelSdk.getInstance().getFloatLayoutParams();
				params.x += dx;
				params.y += dy;
				getWindowManager().updateViewLayout(this, params);
				// lastX and lastY advance only when a move is applied, so fractional changes add
				// up until they reach a whole pixel.
				lastX = event.getRawX();
				lastY = event.getRawY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged && bindBtnLoginOrChidu) {
				ChannelSdk.getInstance().openLoginOrSettings(getContext(), false, callback);
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the gesture's MOVE and UP coming to this view.
		return true;
	}

	/**
	 * 从窗口上移除
	 */
	public void remove() {
		getWindowManager().removeView(this);
	}
}
