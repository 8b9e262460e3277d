/*
 * Supplies the rows of a list of members who have already been verified, showing each member's
 * name and ID card number. The list is kept by reference, not copied, so the adapter always reads
 * the caller's current list. getView inflates item_authmember only when no recycled row is given.
 * It keeps the row's two TextViews in a ViewHolder stored as the view's tag, so a reused row only
 * has its text reset.
 */
package com.my.qukanbing.ui.auth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.AuthMemberBean;

import java.util.List;

/**
 * 已实名过的成员
 *
 */
public class AuthMemberAdapter extends BaseAdapter {

    Context mContext;
    List<AuthMemberBean> mAuthMemberList;

    public AuthMemberAdapter(Context context, List<AuthMemberBean> authMemberList) {
        mContext = context;
        mAuthMemberList = authMemberList;
    }

    @Override
    public int getCount() {
        return mAuthMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAuthMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list is reordered or
        // changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_authmember, null);
            viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tv_cardId = (TextView) convertView.findViewById(R.id.tv_cardId);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries the ViewHolder tagged when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AuthMemberBean item = (AuthMemberBean) getItem(position);
        // Concatenating with "" turns a null field into the text "null" rather than passing null
        // to setText.
        viewHolder.tv_username.setText(item.getUserName() + "");
        viewHolder.tv_cardId.setText(item.getUserCard() + "");

        return convertView;
    }

    static class ViewHolder {
        TextView tv_username;//成员名
        TextView tv_cardId;//身份证号码
    }
}
