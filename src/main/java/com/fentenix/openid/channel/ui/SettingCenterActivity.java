/*
 * Shows the settings screen for the current account, or a not-logged-in panel with a login button
 * when ChannelSdk has no account with a login name. For a logged-in account, onCreate builds
 * parallel title and tag arrays whose entries depend on registration type, authentication fields
 * and whether a mobile number is bound, then feeds them to a SimpleAdapter list. onItemClick
 * recognizes the tapped entry by comparing its title with resource strings and either opens the
 * matching activity, shows the unbind confirmation, or logs out. Leaving through the on-screen
 * back button or the system back key calls notifyClosed.
 */
package com.fentenix.openid.channel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.util.ResourceUtil;
import com.fentenix.openid.channel.util.StatisticsHelper;
import com.fentenix.openid.channel.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingCenterActivity extends OpenIdBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static String TAG = SettingCenterActivity.class.getSimpleName();
    
    private LinearLayout notLoginLayout;
    private LinearLayout settingContentLayout;
    private Button loginButton;
    private ListView menuList;
    /**
     * menuTitles and menuTags are filled together in onCreate and must have the same length, since
     * both are indexed by the same row number.
     */
    private String []menuTitles = null;
    private String []menuTags = null;
    private SimpleAdapter menuAdapter;
    /**
     * Holds one map per menu row for the SimpleAdapter; it starts empty and is filled once in
     * onCreate.
     */
    private List<HashMap<String, String>> menuItems= new ArrayList<HashMap<String,String>>();
    
    /**
     * Read once in onCreate; later clicks use this same reference, for example to choose between
     * binding and unbinding.
     */
    private AccountBean account;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //初始化控件
        setRightVisibility(View.GONE);
        setTitleText(ResourceUtil.getString(this, "ipay_openid_setting_center"));
        getBackButton().setVisibility(View.VISIBLE);
        getBackButton().setOnClickListener(this);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater
                .inflate(ResourceUtil.getLayoutId(this, "ipay_openid_activity_layout_setting"), getContentLayout());
        
        notLoginLayout = (LinearLayout) layout
                .findViewById(ResourceUtil.getId(this, "not_login_notice_layout"));
        settingContentLayout = (LinearLayout) layout
                .findViewById(ResourceUtil.getId(this, "setting_content_layout"));
        
        //检查是否登录的情况
        account = ChannelSdk.getInstance().getCurrentAccount();
        // A missing account or a null login name both count as logged out.
        if(account != null && account.getLoginName() != null) {
            notLoginLayout.setVisibility(View.GONE);
            settingContentLayout.setVisibility(View.VISIBLE);
            
            menuList = (ListView) layout.findViewById(ResourceUtil.getId(this, "menus_list"));
            //构建菜单
            String phoneNum = account.getMobile();
            // Masks the middle of the number for the tag column: "13812345678" becomes
            // "138****5678". The number needs at least 7 characters for substring(7).
            if(phoneNum == null)
                phoneNum = "";
            else 
                phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
            
            // regType 2 adds a modify-username row at the top whose tag shows the login name;
            // other types start with modify password.
            if(account.getRegType() == 2) {
                // A name-auth row is added only when authState is 0 and authManner is nonzero.
                // Example: regType 2, authState 0, authManner 1 gives five rows: username,
                // password, bind or unbind phone, name auth, exit.
                if(account.getAuthState() == 0 && account.getAuthManner() != 0) {
                    // The phone row is titled bind when getMobile() is null and unbind otherwise,
                    // and its tag holds the masked number; onItemClick relies on these exact
                    // titles.
                    menuTitles = new String[] {
                            ResourceUtil.getString(this, "ipay_openid_modify_username"),
                            ResourceUtil.getString(this, "ipay_openid_modify_password"),
                            account.getMobile() == null ? ResourceUtil.getString(this,
                                    "ipay_openid_bind_phone")
                                    : ResourceUtil.getString(this,
                                            "ipay_openid_unbind_phone"),
                            ResourceUtil.getString(this, "ipay_openid_name_auth"),
                            ResourceUtil.getString(this, "ipay_openid_exit")};
                    menuTags = new String[] {
                            account.getLoginName(),
                            null, 
                            phoneNum,
                            null,
                            null};
                }
                else {
                    // Same rows without name auth, so four entries.
                    menuTitles = new String[] {
                            ResourceUtil.getString(this, "ipay_openid_modify_username"),
                            ResourceUtil.getString(this, "ipay_openid_modify_password"),
                            account.getMobile() == null ? ResourceUtil.getString(this,
                                    "ipay_openid_bind_phone")
                                    : ResourceUtil.getString(this,
                                            "ipay_openid_unbind_phone"),
                            ResourceUtil.getString(this, "ipay_openid_exit")};
                    menuTags = new String[] {
                            account.getLoginName(),
                            null, 
                            phoneNum,
                            null};
                }
                
            }
            else {
                // Other registration types omit modify username, so these arrays have one entry
                // fewer than the matching regType 2 branch.
                if(account.getAuthState() == 0 && account.getAuthManner() != 0) {
                    menuTitles = new String[] {
                            ResourceUtil.getString(this, "ipay_openid_modify_password"),
                            account.getMobile() == null ? ResourceUtil.getString(this,
                                    "ipay_openid_bind_phone")
                                    : ResourceUtil.getString(this,
                                            "ipay_openid_unbind_phone"),
                            ResourceUtil.getString(this, "ipay_openid_name_auth"),
                            ResourceUtil.getString(this, "ipay_openid_exit")};
                    menuTags = new String[] {
                            null,
                            phoneNum,
                            null,
                            null};
                }
                else {
                    menuTitles = new String[] {
                            ResourceUtil.getString(this, "ipay_openid_modify_password"),
                            account.getMobile() == null ? ResourceUtil.getString(this,
                                    "ipay_openid_bind_phone")
                                    : ResourceUtil.getString(this,
                                            "ipay_openid_unbind_phone"),
                            ResourceUtil.getString(this, "ipay_openid_exit")};
                    menuTags = new String[] {
                            null,
                            phoneNum,
                            null};
                }
            }

            //初始化列表
            // The map keys "itemTitle" and "itemTag" must match the from-array given to
            // SimpleAdapter below.
            for (int i = 0, cnt = menuTitles.length; i < cnt; i++) {
                // Row i pairs menuTitles[i] with menuTags[i], which is where the equal array
                // lengths are required.
                HashMap<String, String> itemMap = new HashMap<String, String>();
                itemMap.put("itemTitle", menuTitles[i]);
                itemMap.put("itemTag", menuTags[i]);
                menuItems.add(itemMap);
            }
            // The two from-keys fill the title and tag TextViews of the item layout, in that
            // order.
            menuAdapter = new SimpleAdapter(this, menuItems, ResourceUtil.getLayoutId(
                    this, "ipay_openid_activity_layout_setting_item"),
                    new String[]{"itemTitle", "itemTag"}, new int[]{
                            ResourceUtil.getId(this, "setting_menu_title"),
                            ResourceUtil.getId(this, "setting_menu_tag")
                            });
            menuList.setAdapter(menuAdapter);
            menuList.setOnItemClickListener(this);
            
            //服务热线处理
            TextView phoneCallTv = (TextView) layout.findViewById(ResourceUtil.getId(this, "phoneNumber_tv"));
            String phoneNumberStr = ResourceUtil.getString(this, "ipay_openid_server_phone_number");
            SpannableString phoneNumber = new SpannableString(
            		phoneNumberStr);
            // The whole hotline number is styled as a link in the link color without underline.
            phoneNumber.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
                
                @Override
                public void onClick(View widget) {
                }
            }, 0, phoneNumberStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight hides the selection color that LinkMovementMethod shows
            // while the link is pressed.
            phoneCallTv.setHighlightColor(Color.TRANSPARENT);
            phoneCallTv.append(phoneNumber);
            phoneCallTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else {
            // Not logged in: only the notice panel shows, and the login button inside it is the
            // only extra click target.
            notLoginLayout.setVisibility(View.VISIBLE);
            settingContentLayout.setVisibility(View.GONE);
            
            loginButton = (Button) notLoginLayout.findViewById(ResourceUtil.getId(
                    this, "login_btn"));
            loginButton.setOnClickListener(this);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        // Views are compared by reference; loginButton stays null for logged-in accounts, so its
        // branch is reachable only from the not-logged-in panel.
        if(v == getBackButton()) {
            notifyClosed();
            finish();
        }
        else if(v == loginButton) {//登录按钮的点击事件
            // Going to LoginActivity finishes this screen without calling notifyClosed.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // The system back key finishes through super first and then calls notifyClosed, matching
        // the on-screen back button.
        super.onBackPressed();
        notifyClosed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent it = new Intent();
        Class<?> nextClass = null;
        // Rows are identified by title text rather than position, because each entry's position
        // shifts with regType and auth state.
        if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_modify_username"))) {//修改用户名
            StatisticsHelper.report("100022",
                    null);
            nextClass = ModifyUserNameActivity.class;
        }
        else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_modify_password"))) {//修改密码
            StatisticsHelper.report("100027",
                    null);
            nextClass = ModifyPasswordActivity.class;
            it.putExtra("isSettingEnter", true);
        }
        else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_bind_phone")) 
                || menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_unbind_phone"))) {//绑定手机
            // The choice uses the mobile stored on account, the same test that picked the row
            // title in onCreate.
            if(account.getMobile() == null) {//还未绑定手机，跳转到绑定页面
                it.putExtra("isSettingEnter", true);
                StatisticsHelper.report("100032",
                        null);
                nextClass = BindPhoneActivity.class;
            }
            else {//已经绑定手机,显示解除绑定信息
                // No nextClass is set here, so this screen stays open until the dialog's action
                // runs.
                showUnbindDialog();
            }
        }
        else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_name_auth"))) {//实名认证
            nextClass = NameAuthActivity.class;
            it.putExtra("isSettingEnter", true);
        }
        else if(menuTitles[position].equals(ResourceUtil.getString(this, "ipay_openid_exit"))) {//注销
            // Logout leaves nextClass null, so no activity is started from here.
            StatisticsHelper.report(
                    "100041",
                    null);
            // 注销
            ChannelSdk.getInstance().logout();
        }
        // Only rows that set nextClass start an activity, and each of them also finishes this
        // screen.
        if(nextClass != null) {
            it.setClass(SettingCenterActivity.this, nextClass);
            startActivity(it);
            finish();
        }
    }

    private void showUnbindDialog() {
        // Confirming opens UnbindPhoneActivity and finishes this screen.
        MessageDialog.ButtonCallback listener = new MessageDialog.ButtonCallback() {
            @Override
            public void onAction() {
                Intent it = new Intent(SettingCenterActivity.this,
                        UnbindPhoneActivity.class);
                startActivity(it);
                finish();
            }
        };
        MessageDialog msgDlg = new MessageDialog(this, null,
                ResourceUtil.getString(this, "ipay_openid_unbind_notice"),
                ResourceUtil.getString(this, "ipay_openid_cancel"), ResourceUtil.getString(
                        this, "ipay_openid_certain"), null, listener);
        msgDlg.show();
    }
}
