/*
 * Backs a list of saved accounts, one row per AccountBean showing its login name and a delete
 * icon, with rows reused through a ViewHolder kept as the view's tag. Tapping delete first posts a
 * message to the supplied Handler. It then removes the entry from the same List the caller passed
 * in, persists the shortened list through ChannelSdk.saveAccounts, and redraws. Because the list
 * is held by reference, the caller sees the removal too.
 */
package com.fentenix.openid.channel.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentenix.openid.channel.ChannelSdk;
import com.fentenix.openid.channel.proxy.AccountBean;
import com.fentenix.openid.channel.util.ResourceUtil;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    private Context context;
    List<AccountBean> accounts ;
    Handler handler;

    public AccountListAdapter(Context context, List<AccountBean> accounts, Handler handler) {
        super();
        this.context = context;
        this.accounts = accounts;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes for later rows when an earlier row is
        // deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // two child views are looked up once; recycled rows reuse the holder stored in the tag.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ipay_openid_account_listitem_layout"), null);
            viewHolder.usernameView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "username_textview"));
            viewHolder.deleteView = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "delete_account_imageview"));
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AccountBean currAccount = accounts.get(position);
        viewHolder.usernameView.setText(currAccount.getLoginName());
        // A new listener replaces the previous one on every bind, so the captured position and
        // currAccount refer to the row as now drawn and a recycled row cannot delete the account
        // it showed before.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // arg1 -1 and the deleted login name tell the handler which account was removed.
                Message msg = new Message();
                msg.arg1 = -1;
                msg.obj = currAccount.getLoginName();
                handler.sendMessage(msg);
                //直接删除指定用户
                accounts.remove(position);
                ChannelSdk.getInstance().saveAccounts(accounts);
                //刷新所有显示
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    
    class ViewHolder {
        private TextView usernameView;
        private ImageView deleteView;
    }
}
