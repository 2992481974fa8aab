/*
 * Tracks the system navigation bar for the attached activity: whether the device has one, whether
 * the current window shows it, and its height in pixels. The singleton keeps the activity given to
 * attachActivity. startHeightWatch starts a poll that runs every 200 ms, reads the real screen
 * height from DisplayHelper and sends message 1 to HeightHandler whenever that height changes.
 * release removes all pending posts and messages, drops the activity and listener, and clears the
 * singleton.
 */
package com.fentenix.openid.channel.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import java.lang.reflect.Method;

import com.fentenix.openid.channel.ChannelSdk;

/**
 *导航栏显示隐藏工具类
 */
public class NavigationBarHelper {
    
    private static NavigationBarHelper instance;
    
    private Activity activity;
    
    /**
     * Set by setHeightListener and cleared by release.
     */
    HeightListener heightListener;
    
    public static interface HeightListener {
        void onHeightChanged(int navHeight);
    }
    
    /**
     * Made with the helper itself, so the thread that first calls getInstance must have a Looper,
     * as HeightHandler's constructor requires.
     */
    private Handler handler = new HeightHandler(this);
    
    /**
     * The last real screen height the poller saw. It starts at 0, so the first poll always sends a
     * message.
     */
    int lastLayoutHeight;
    
    public class HeightPoller implements Runnable {
        
        @Override
        public void run() {
            
            Point point = DisplayHelper.getRealSize(ChannelSdk.getInstance()
                    .getAppContext());
            if (lastLayoutHeight != point.y) {
                lastLayoutHeight = point.y;
                handler.sendEmptyMessage(1);
                LogHelper.log("NavigationBar", "通过监听布局高度变化修改: " + lastLayoutHeight);
            }
            // Reposts itself every time, so polling continues until release removes the pending
            // callbacks.
            handler.postDelayed(this, 200);
        }
    }
    
    private NavigationBarHelper() {
        
    }
    
    public static final NavigationBarHelper getInstance() {
        if (instance == null) {
            synchronized (NavigationBarHelper.class) {
                if (instance == null) {
                    instance = new NavigationBarHelper();
                }
            }
        }
        return instance;
    }
    
    public void setHeightListener(HeightListener listener) {
        heightListener = listener;
    }
    
    public void startHeightWatch() {
        if (handler != null) {
            // Each call starts one more polling loop, so calling it twice runs two loops.
            handler.post(new HeightPoller());
        }
    }
    
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        activity = null;
        heightListener = null;
        instance = null;
    }
    
    /**
     * 检查设备是否有导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasSoftwareKeys = false;
        Resources resources = context.getResources();
        // The framework resource config_showNavigationBar gives the default. The system property
        // qemu.hw.mainkeys then overrides it: "1" means no bar and "0" means a bar. Reflection is
        // used because SystemProperties is a hidden API; if it fails, the resource value is kept.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasSoftwareKeys = resources.getBoolean(id);
        }
        
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                
                hasSoftwareKeys = false;
            } else if ("0".equals(navBarOverride)) {
                hasSoftwareKeys = true;
            }
            return hasSoftwareKeys;
        } catch (Exception e) {
            return hasSoftwareKeys;
        }
    }
    
    /**
     * 获取当前Activity的导航栏实例
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void attachActivity(Activity activity) {
        this.activity = activity;
        // The result is thrown away; the call only logs the current window flags.
        isNavigationBarVisible();
    }
    
    /**
     * 判断当前的界面导航栏是否存在
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public boolean isNavigationBarVisible() {
        boolean visible = false;
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            LogHelper.log("NavigationBarUtils",
                    "attributes : " + activity.getWindow().getAttributes().flags);
            
            int flag = decorView.getSystemUiVisibility();
            LogHelper.log("NavigationBarUtils", "flag: " + flag);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            LogHelper.log("NavigationBarUtils", "option: " + option);
            // The bar counts as hidden only when the decor view's flags equal exactly this
            // immersive combination; any other value, even a superset, counts as visible.
            visible = (flag != option);
        }
        return visible;
    }
    
    /**
     * 获取导航栏高度
     */
    public int getNavigationBarHeight() {
        // Returns the system height only while the bar counts as visible, and 0 otherwise.
        if (isNavigationBarVisible()) {
            return getNavBarHeightPixels();
        }
        return 0;
    }
    
    private int getNavBarHeightPixels() {
        if (activity == null) {
            LogHelper.log("NavigationBarUtils", "导航栏高度: 0");
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        LogHelper.log("NavigationBarUtils", "导航栏高度: " + height);
        return height;
    }
}
