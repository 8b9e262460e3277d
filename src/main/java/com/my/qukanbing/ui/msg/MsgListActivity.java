/*
 * Shows the local message history of one C2C conversation from the Tencent IM SDK, with the peer
 * id taken from the "conversationId" extra. onCreate sets the title from the "title" extra, then
 * requests the peer's profile and replaces the title with its nickname when one arrives. It backs
 * a RecyclerView with MessageAdapter, opens a screen chosen by each message's otype on detail
 * taps, and offers deletion on long press. loadMessage reads up to 10 local messages into the
 * adapter and marks the conversation read; it runs once in onCreate and again on each
 * "com.my.qukanbing" broadcast, through a receiver registered in onCreate and unregistered in
 * onDestroy.
 */
package com.my.qukanbing.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.AppointListDetailsActivity;
import com.my.qukanbing.ui.msg.adapter.MessageAdapter;
import com.my.qukanbing.ui.msg.bean.Message;
import com.my.qukanbing.ui.order.OrderDetailJFActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.RecycleViewDivider;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BasicActivity implements View.OnClickListener {
    MessageAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Overwritten in onCreate by the "conversationId" extra, which is null if the starting intent
     * did not supply it.
     */
    String toChatUsername = "";
    String titlename = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msglist);

        toChatUsername = getIntent().getStringExtra("conversationId");
        titlename = getIntent().getStringExtra("title");
        // Falls back to "消息" when Utils.isNull reports the title extra as empty; loadUsersProfile
        // may later replace this text with the peer's nickname.
        setTitleText(Utils.isNull(titlename) ? "消息" : titlename);

        // Must run after toChatUsername is assigned, because the profile request is built from it.
        loadUsersProfile();

        setTitleBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });



        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // 固定子item的高度，提高效率，如果子item的布局经常走requestLayout()就不适用
        recyclerView.setHasFixedSize(true);

        //线性布局和排列方式
        RecyclerView.LayoutManager mLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(RecycleViewDivider.getColorDivider(this, 1, 0, R.color.divider));
        adapter = new MessageAdapter(this);
        recyclerView.setAdapter(adapter);

        // Dispatches on otype: 2 opens appointment details with objectid as registerRecordId, 5
        // opens order details with objectid as poNo, 30 opens the web view titled "我的账单", and any
        // other type opens the web view only when the url is not empty.
        adapter.setDeatailListener(new MessageAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(Message message) {
                int otype= message.otype;
                String link_url= message.url;
                String objectid = message.objectid;
                Log.e("otype",otype+"abc");

                if (2==otype){

                    Intent intent=new Intent(MsgListActivity.this,AppointListDetailsActivity.class);
                    intent.putExtra("registerRecordId",objectid);
                    intent.putExtra("accessUrl",link_url);
                    Utils.start_Activity(MsgListActivity.this,intent);
                }else if (5==otype){
                    Intent intent = new Intent(MsgListActivity.this, OrderDetailJFActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("poNo", objectid);
                    bundle.putSerializable("accessUrl",link_url);
                    intent.putExtras(bundle);
                    Utils.start_Activity(MsgListActivity.this, intent);
                }else if(30==otype){
                    Intent intent = new Intent(MsgListActivity.this, WebTbsActivity.class);
                    // The current user's id is appended directly to link_url with no separator, so
                    // the url must already end where the id belongs.
                    intent.putExtra("url", link_url+ UserUtils.getUser (MsgListActivity.this ).getUser().getUserId() );
                    intent.putExtra("hidetitle", false);
                    intent.putExtra("titlename", "我的账单");
                    Utils.start_Activity(MsgListActivity.this, intent);
                }else {
                    if (!Utils.isNull(link_url)) {
                        Intent intent = new Intent(MsgListActivity.this, WebTbsActivity.class);
                        intent.putExtra("url", link_url);
                        intent.putExtra("hidetitle", false);
                        Utils.start_Activity(MsgListActivity.this, intent);
                    }
                }
            }
        });

        adapter.setOnItemLoingClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The row view's tag is read as the adapter position of the long-pressed item.
                final Object obj = v.getTag();
                // A null or non-Integer tag shows no dialog.
                if (obj != null && obj instanceof Integer) {
                    final int p = (int) obj;
                    DialogUtil.show(MsgListActivity.this, 1, null, "确定要删除消息", null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position p is captured when the dialog opens and looked
                                    // up again only on confirm; if the message or its SDK message
                                    // is null, only the adapter row is removed.
                                    Message m = adapter.getItemData(p);
                                    if (m != null && m.tIMMessage != null) {
                                        TIMMessageExt msgExt = new TIMMessageExt(m.tIMMessage);
                                        // Asks the SDK to remove the message from the local store,
                                        // so it does not come back on the next loadMessage.
                                        msgExt.remove();
                                    }
                                    adapter.removeData(p);
                                }
                            }, null);
                }
                return false;
            }
        });

        // The first load happens before the receiver exists, so broadcasts sent earlier are not
        // seen.
        loadMessage();
        iniitMsgReceiver();
    }




    BroadcastReceiver rceiver;

    /**
     * Each broadcast with action "com.my.qukanbing" reloads the whole list through loadMessage
     * rather than appending a single message.
     */
    public void iniitMsgReceiver() {
        IntentFilter filter = new IntentFilter("com.my.qukanbing");
        rceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                loadMessage();
            }
        };

        // 注册广播
        registerReceiver(rceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made by iniitMsgReceiver in onCreate; rceiver is set only if
        // onCreate reached that call.
        unregisterReceiver(rceiver);
    }

    @Override
    public void onClick(View v) {
        // Only btn_back is handled, by finishing the activity; other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    public void loadMessage() {
        TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.C2C,toChatUsername);


        TIMConversationExt conExt = new TIMConversationExt(con);

        // Asks for at most 10 local messages with no anchor message; the result arrives
        // asynchronously, and failures are only logged, leaving the list as it was.
        conExt.getLocalMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                Log.d("tag", "get message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                adapter.updateData(Message.getShowList(msgs));
                // Scrolls to the last row, for example index 9 when 10 messages are shown.
                recyclerView.scrollToPosition(adapter.getItemCount()-1);
            }
        });

        // Starts right after the fetch without waiting for it, and marks the conversation read;
        // its outcome is ignored.
        conExt.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
            }
        });



    }


    /**
     * Requests the profile for the single peer in toChatUsername; on success with at least one
     * profile, the title becomes the first profile's nickname, or "消息" when that nickname is
     * empty.
     */
    public void loadUsersProfile(){
        List<String> listuser=new ArrayList<>();
        listuser.add(toChatUsername);
        TIMFriendshipManager.getInstance().getUsersProfile(listuser, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Log.e("获取用户资料",i+" --- "+s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                if (timUserProfiles.size()>0){
                    setTitleText(Utils.isNull(timUserProfiles.get(0).getNickName()) ? "消息" : timUserProfiles.get(0).getNickName());
                }
            }
        });
    }

}
