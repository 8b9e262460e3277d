/*
 * Shows the message management screen. It splits the instant-messaging conversation list into a
 * notification entry, a push entry and a list of other conversations. inittongzhiandtuisong
 * rebuilds the shared list and both unread badges, hands the list to the adapter and then loads
 * user profiles for the listed peers. The rebuild runs in onCreate and onResume, on every
 * "com.my.qukanbing" broadcast, and after a conversation is deleted from the long-press menu. The
 * two fixed rows and list items all open MsgListActivity with a title and a conversation id.
 */
package com.my.qukanbing.ui.msg;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.msg.adapter.ConversationAdapter;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.Utils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：消息管理
 */

public class MsgActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    TextView titletext;
    ImageView btn_back;

    TextView unread_msg_number_tongzhi;
    TextView unread_msg_number_tuisong;

    private RelativeLayout bjr_tongzhi;//通知
    private RelativeLayout bjr_tuisong;//推送
    ListView listview;
    ConversationAdapter adapter;//小云+护士
    /**
     * The same list instance is given to the adapter and is cleared and refilled on each rebuild.
     */
    List<TIMConversation> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        // The adapter must exist before initView, which attaches it to the ListView.
        adapter = new ConversationAdapter(this);
        findViewById();
        initView();
        inittongzhiandtuisong();
        iniitMsgReceiver();
    }


    /**
     * 初始化推送跟通知,其他 消息
     */
    public void inittongzhiandtuisong() {
        List<TIMConversation> tmplist = TIMManagerExt.getInstance().getConversationList();
        TIMConversation tongzhi = null;
        TIMConversation tuisong = null;
        // Clearing first keeps repeated rebuilds from stacking duplicate conversations.
        list.clear();
        for (int i = 0; i < tmplist.size(); i++) {
            // The peer decides where a conversation goes: "n_admin" feeds the notification badge,
            // "p_admin" the push badge, "t_admin" is left out entirely, and any other peer goes
            // into the list. If two conversations share a special peer, the later one wins.
            if ("n_admin".equals(tmplist.get(i).getPeer())) {
                tongzhi = tmplist.get(i);
            } else if ("p_admin".equals(tmplist.get(i).getPeer())) {

                tuisong = tmplist.get(i);
            } else if ("t_admin".equals(tmplist.get(i).getPeer())) {

            } else {
                list.add(tmplist.get(i));
            }
        }
        //通知
        if (tongzhi == null) {
            // With no notification conversation, the badge is reset to "0" and hidden, so an old
            // count does not stay on screen.
            unread_msg_number_tongzhi.setText("0");
            unread_msg_number_tongzhi.setVisibility(View.GONE);
        } else {
            TIMConversationExt conExt = new TIMConversationExt(tongzhi);
            long count = conExt.getUnreadMessageNum();
            // Only a positive count is shown; for example, 3 unread messages gives a visible "3",
            // and 0 hides the badge.
            if (count > 0) {
                unread_msg_number_tongzhi.setText("" + count);
                unread_msg_number_tongzhi.setVisibility(View.VISIBLE);
            } else {
                unread_msg_number_tongzhi.setText("0");
                unread_msg_number_tongzhi.setVisibility(View.GONE);
            }

        }

        //推送
        if (tuisong == null) {
            unread_msg_number_tuisong.setText("0");
            unread_msg_number_tuisong.setVisibility(View.GONE);
        } else {
            TIMConversationExt conExt = new TIMConversationExt(tuisong);
            long count = conExt.getUnreadMessageNum();
            if (count > 0) {
                unread_msg_number_tuisong.setText("" + count);
                unread_msg_number_tuisong.setVisibility(View.VISIBLE);
            } else {
                unread_msg_number_tuisong.setText("0");
                unread_msg_number_tuisong.setVisibility(View.GONE);
            }

        }

        adapter.updateData(list);
        loadUsersProfile();//加载用户资料

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // These rows open the fixed notification and push conversations by peer id, without
            // needing the conversation objects.
            case R.id.bjr_tongzhi: {
                String conversationId = "n_admin";
                Intent intent = new Intent(this, MsgListActivity.class);
                intent.putExtra("title", "通知");
                intent.putExtra("conversationId", conversationId);
                Utils.start_Activity(this, intent);
                break;
            }
            case R.id.bjr_tuisong: {
                String conversationId = "p_admin";
                Intent intent = new Intent(this, MsgListActivity.class);
                intent.putExtra("title", "推送");
                intent.putExtra("conversationId", conversationId);
                Utils.start_Activity(this, intent);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        TIMConversation conversation = (TIMConversation) object;
        Intent intent = new Intent(this, MsgListActivity.class);

        // Known admin peers get readable titles, and any other peer id is used as the title as it
        // is.
        String title = conversation.getPeer();
        if ("admin".equals(title)) {
            title = "系统管理员";
        } else if ("n_admin".equals(title)) {
            title = "通知";
        } else if ("p_admin".equals(title)) {
            title = "推送";
        }


        intent.putExtra("title", title);
        intent.putExtra("conversationId", conversation.getPeer());
        Utils.start_Activity(this, intent);
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        unread_msg_number_tongzhi = (TextView) findViewById(R.id.unread_msg_number_tongzhi);
        unread_msg_number_tuisong = (TextView) findViewById(R.id.unread_msg_number_tuisong);
        bjr_tongzhi = (RelativeLayout) findViewById(R.id.bjr_tongzhi);
        bjr_tuisong = (RelativeLayout) findViewById(R.id.bjr_tuisong);
        listview = (ListView) findViewById(R.id.listview);
    }


    protected void initView() {
        titletext.setText("消息管理");

        btn_back.setOnClickListener(this);
        bjr_tongzhi.setOnClickListener(this);
        bjr_tuisong.setOnClickListener(this);

        listview.setAdapter(adapter);
        adapter.updateData(list);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);

    }

    BroadcastReceiver rceiver;

    public void iniitMsgReceiver() {
        // Any broadcast with this action triggers a full rebuild of the list and badges.
        IntentFilter mFilter = new IntentFilter("com.my.qukanbing");
        rceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inittongzhiandtuisong();
            }
        };
        // Registered once in onCreate and paired with the unregister in onDestroy.
        registerReceiver(rceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inittongzhiandtuisong();
        BroadCastUtil.QUKANBING(this, 1, null);
        // Redraws rows after the rebuild above has handed the adapter fresh data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      final TIMConversation item = (TIMConversation) parent.getAdapter().getItem(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The menu has one entry, so which is 0 only when the user picks delete.
        String[] items = {"删除"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Deletes by the conversation's type and peer, then rebuilds so the list and
                    // badges drop it at once.
                    TIMManagerExt.getInstance().deleteConversation(item.getType(),item.getPeer());
                    inittongzhiandtuisong();
                }
            }
        });
        builder.show();
        // Returning true consumes the long press, so onItemClick does not also open the
        // conversation.
        return true;
    }

    //获取用户资料
    public void loadUsersProfile() {
        // Profiles are requested only for peers in the list, so the notification, push and
        // "t_admin" conversations are never looked up.
        List<String> listuser = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            listuser.add(list.get(i).getPeer());
        }

        TIMFriendshipManager.getInstance().getUsersProfile(listuser, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {

                // On failure the error is only logged, and the adapter keeps whatever profiles it
                // already had.
                Log.e("获取用户资料", code + " --- " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

                // Keyed by identifier so the adapter can match each profile to a conversation's
                // peer; with duplicate identifiers, the last profile is kept.
                Map<String, TIMUserProfile> userProfileMap = new HashMap<>();
                for (int j = 0; j < timUserProfiles.size(); j++) {
                    TIMUserProfile userProfile = timUserProfiles.get(j);
                    userProfileMap.put(userProfile.getIdentifier(), userProfile);
                }
                adapter.updateUserProfiles(userProfileMap);
            }
        });
    }
}
