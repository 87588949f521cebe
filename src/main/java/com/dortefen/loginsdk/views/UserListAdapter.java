/*
 * Adapter for a list of account names that shows at most three entries. Each row stores its
 * position as the tag on both its account text and its close button. The shared onClick reads that
 * tag and tells UserListListener whether the account was picked or its removal was requested.
 */
package com.dortefen.loginsdk.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;

    private ArrayList<String> items;

    private UserListListener listener;

    public class ViewHolder {
        TextView accountText;
        Button closeButton;
    }

    public interface UserListListener {
        public void onAccountClick(int pos, String user);

        public void onCloseClick(int pos);
    }

    public UserListAdapter(Context context, UserListListener listener) {
        mContext = context;
        this.listener = listener;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // For example, five items give a count of 3, so rows 3 and 4 are never built.
        return items.size() > 3 ? 3 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer 0 rather than a string when there are no items.
        return items == null ? 0 : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; a new row is inflated and bound on each call.
        View v = View.inflate(mContext, R.layout.loginsdk_account_newlogin_userlist, null);
        ViewHolder holder = new ViewHolder();
        holder.accountText = (TextView) v.findViewById(R.id.user_account);
        holder.closeButton = (Button) v.findViewById(R.id.user_close);
        v.setTag(holder);

        holder.accountText.setOnClickListener(this);
        // The position tags let the one onClick below serve every row.
        holder.accountText.setTag(position);

        holder.closeButton.setOnClickListener(this);
        holder.closeButton.setTag(position);

        holder.accountText.setText(items.get(position));
        return v;
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // The Integer position set in getView identifies the row that was tapped.
        int pos = (Integer) v.getTag();

        int id = v.getId();
        if (id == R.id.user_account) {
            listener.onAccountClick(pos, items.get(pos));
        } else if (id == R.id.user_close) {
            listener.onCloseClick(pos);
        }
    }
}
