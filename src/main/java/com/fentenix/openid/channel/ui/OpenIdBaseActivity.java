/*
 * Base for every SDK screen. onCreate sets the shared frame, finds the back, title and close
 * views, adds a long-press listener on the title and routes the close button to exitLogin. It also
 * registers the screen with LoginWindowManager, which hides the floating button; onDestroy
 * unregisters it. Subclasses call super.onCreate first and then inflate their own content into
 * getContentLayout().
 */
package com.fentenix.openid.channel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.IpayOpenidApi;
import com.fentenix.openid.channel.util.ResourceUtil;

/**
 * sdk所有界面的基类：顶部为返回键、标题和关闭键，下面是各界面的内容
 */
public class OpenIdBaseActivity extends Activity {

    // 验证码倒计时时长
    protected long countdownDuration = 60 * 1000L;

    private LinearLayout contentLayout;

    private TextView backButton;

    private TextView titleView;

    private TextView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below exist only after this layout is set, so the lookups must follow it.
        setContentView(ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_base"));
        contentLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "content_layout"));
        backButton = (TextView) findViewById(ResourceUtil.getId(this, "iv_left_button_back"));
        titleView = (TextView) findViewById(ResourceUtil.getId(this, "tv_title"));
        titleView.setOnLongClickListener(new VersionLongClickListener(this));
        rightButton = (TextView) findViewById(ResourceUtil.getId(this, "iv_right_button_close"));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLogin();
            }
        });
        LoginWindowManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        LoginWindowManager.getInstance().remove(this);
        super.onDestroy();
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public TextView getBackButton() {
        return backButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public void setRightVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * The fade pair is applied right after finish() so it replaces the default close animation.
     */
    public void closeLogin() {
        finish();
        playExitAnimation();
    }

    /**
     * Only calls closeLogin here. The close button goes through this method, so a subclass can
     * override it to change what closing does.
     */
    public void exitLogin() {
        closeLogin();
    }

    /**
     * 按游戏的设置恢复悬浮球
     */
    public void notifyClosed() {
        // Same visibility call that LoginWindowManager.dismiss() makes after finishing all
        // screens.
        IpayOpenidApi.getInstance().isShowFloatBtn(ChannelSdk.getInstance().isFloatShowing());
    }

    public void playExitAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 登录完成：通知游戏并关闭所有sdk界面
     */
    public void onLoginComplete() {
        // Delegates completely to ChannelSdk; this class itself closes nothing here.
        ChannelSdk.getInstance().completeLogin();
    }
}
