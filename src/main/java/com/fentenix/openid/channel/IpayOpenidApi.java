/*
 * Public entry point for the host app: a singleton that forwards its calls to ChannelSdk.
 * initOpenId has to be called first. It sets appId, the channel type and the application context,
 * attaches the activity to NavigationBarHelper and starts usage statistics through ActiveReporter.
 * The login, exit and settings calls each pass their callback through
 * ChannelSdk.checkLoginCallback, which stores it for later results and stops the call when the SDK
 * has no context. The static user fields are filled by ChannelSdk.completeLogin.
 */
package com.fentenix.openid.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.fentenix.openid.channel.network.ABSHeader;
import com.fentenix.openid.channel.ui.SettingCenterActivity;
import com.fentenix.openid.channel.util.NavigationBarHelper;
import com.fentenix.openid.channel.util.StatisticsHelper;
import com.fentenix.openid.service.stat.ActiveReporter;
import com.fentenix.openid.service.common.AppInfo;
import com.fentenix.openid.service.common.ReportCallback;
import com.fentenix.openid.service.common.SdkInfo;
import com.fentenix.openid.service.common.ServiceConfig;

/**
 * 开放联盟sdk提供的统一对外接口，第三方应用在初始化成功后使用以下接口才能及完成注册、登录等
 */
public class IpayOpenidApi {
	
	public static final String TAG = IpayOpenidApi.class.getSimpleName();
	// 登录状态
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_FAIL = 1;
	public static final int USER_EXIT = 2;
	public static final int LOGIN_ING = 3;//正在登陆
	//错误标识： 999
	public static final int LOGIN_FAIL_DEFAULT = 999;
	
	public static final int REQUEST_PERMISSION_CODE = 10;

	/**
	 * Written by ChannelSdk.completeLogin, with mUserID holding the account's user ID as a string;
	 * ChannelSdk.logout does not reset these fields.
	 */
	public static String mUserName = null;

	public static String mToken = "";
	public static String mUserID = "";
	public static int mRegType = 2;

	private ChannelSdk mainSdk;

	private static IpayOpenidApi accountApi = null;

	private IpayOpenidApi() {
		mainSdk = ChannelSdk.getInstance();
	}

	/**
	 * 开放联盟初始化
	 * 
	 * @param activity 当前cp集成sdk的activity
	 * @param channelType 渠道号
	 * @param appId 分配给各个应用的appId
	 */
	public void initOpenId(Activity activity, int channelType, String appId) {
		ChannelSdk.appId = appId;
		mainSdk.initContext(activity);
		// 获取当前activity的导航栏实例
		NavigationBarHelper.getInstance().attachActivity(activity);
		ChannelSdk.channelType = channelType;
		// Debug mode is always switched off here.
		boolean isDebug = false;
		ServiceConfig.setDebugMode(isDebug);

		// Statistics are started before the first event, "100001", is reported.
		statisticsInit(activity, appId);// 启动开放联盟统计
		StatisticsHelper.report("100001", null); // 初始openid配置统计
	}

	/**
	 * openid初始化btn显示配置。初始化openid后，当有悬浮球需要切换账号的时候初始化调用,只支持悬浮球绑定这一种切换入口
	 * 
	 * @param bindBtnLoginOrChidu 是否和自己绑定
	 * @param callback 登录结果回调接口
	 */
	public void initFloatBtn(boolean bindBtnLoginOrChidu, LoginResultCallback callback) {
		mainSdk.showFloatButton(bindBtnLoginOrChidu, callback);
	}
	
	/**
	 * 初始化是否显示悬浮球
	 * @param isShow 是否显示
	 */
	public void isShowFloatBtn(boolean isShow) {
		// Does nothing until initFloatBtn has created the button; GONE also removes the button
		// from layout.
		if (mainSdk.getFloatButton() == null) {
			return;
		}else {
			mainSdk.setFloatShowing(isShow);
			mainSdk.getFloatButton().setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	public static IpayOpenidApi getInstance() {
		if (accountApi == null) {
			synchronized (IpayOpenidApi.class) {
				if (accountApi == null) {
					accountApi = new IpayOpenidApi();
				}
			}
		}
		return accountApi;
	}

	/**
	 * 启动开放联盟统计
	 * 
	 * @param context 上下文 
	 * @param appId 应用id
	 */
	public void statisticsInit(Activity context, String appId) {
		// SdkInfo is built from ABSHeader constants, with the device code turned into a label by
		// ChannelSdk.getDeviceType.
		String regid = "999";
		String version = ABSHeader.Version;
		String sdkVersion = ABSHeader.SdkVersion;

		String devicetype = ChannelSdk.getDeviceType(ABSHeader.DeviceType);
		int platid = ABSHeader.PlatID;
		SdkInfo sInfo = new SdkInfo(version, sdkVersion, regid, appId, devicetype, platid);

		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		PackageInfo pi = null;
		// If the package lookup fails, both infos stay null and ActiveReporter is started with a
		// null appInfo.
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AppInfo appInfo = null;
		if (ai != null && pi != null) {
			String firstInstallTime = "";
			// firstInstallTime is filled only on API levels above FROYO; on older levels it stays
			// an empty string.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				firstInstallTime += pi.firstInstallTime;
			}
			// ai.name is the application element's android:name class attribute, not the visible
			// label.
			String appName = ai.name;
			String packageName = ai.packageName;
			String appVer = pi.versionName;
			String userId = "";
			appInfo = new AppInfo(appName, packageName, appVer, firstInstallTime, userId);
		}
		// Both report endpoints are given the same address.
		ActiveReporter.start(context, // context
				null, // callback
				sInfo, // sdkinfo
				appInfo, // appinfo
				new ReportCallback(), // report callback
				"http://data.openid.example:8082/useractive",
				"http://data.openid.example:8082/useractive",
				false);
	}

	/**
	 * 退出openid帐号 
	 * openid退出登录的时候调用此接口，注意在退出接口前保存自己游戏数据
	 * 
	 * @param loginResultCallback 登录结果回调接口
	 */
	public void exitOpenId(LoginResultCallback loginResultCallback) {

		// logout then reports USER_EXIT to the callback stored by this check.
		if (!mainSdk.checkLoginCallback(loginResultCallback)) {
			return;
		}
		// 释放用户数据
		mainSdk.logout();
	}

	/**
	 * 销毁接口
	 */
	public void destory() {
		mainSdk.release();
	}
	
	/**
	 * 普通登录
	 * 
	 * @param activity 调用openid的activity
	 * @param isRegister 是否强制登录
	 * @param loginResultCallback 登录回调接口
	 */
	public void loginOpenId(Activity activity, boolean isRegister, LoginResultCallback loginResultCallback) {
		if (!mainSdk.checkLoginCallback(loginResultCallback)) {
			return;
		}
		// The force flag is kept on ChannelSdk before the login flow starts.
		mainSdk.setForceLogin(isRegister);
		mainSdk.loginWithSavedAccount(activity, isRegister);
	}

	/**
	 * 设置账号管理中心接口显示设置接口
	 * 
	 * @param mActivity 调用openid的activity
	 * @param callback 登录结果回调接口
	 */
	public void settingCenterOpenId(Activity mActivity, LoginResultCallback callback) {
		if (!mainSdk.checkLoginCallback(callback)) {
			return;
		}
		
		Intent intent = new Intent();
		intent.setClass(mActivity, SettingCenterActivity.class);
		// Opens settings whether or not an account is logged in, unlike
		// ChannelSdk.openLoginOrSettings; no NEW_TASK flag is needed because the caller passes an
		// Activity.
		mActivity.startActivity(intent);
		StatisticsHelper.report("100003",null);
	}

}
