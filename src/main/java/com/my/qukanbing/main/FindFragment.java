/*
 * Discovery tab of the main screen. It shows five entries, and each one only shows the same
 * placeholder tip when tapped. The view is inflated and its fields are bound before the click
 * listeners are attached. test sends the cached user, minus its password, as JSON in a custom
 * message over the Tencent IM SDK to a fixed one-to-one peer.
 */
package com.my.qukanbing.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * 发现模块
 */
public class FindFragment extends BasicMainFragment implements View.OnClickListener {
    private ImageView mPhotoUrl;
    private TextView mName;
    private LinearLayout mJkzx;
    private ImageView mPhotoUrl2;
    private TextView mName2;
    private LinearLayout mYlcp;
    private ImageView mPhotoUrl3;
    private TextView mName3;
    private LinearLayout mCfqy;
    private ImageView mPhotoUrl4;
    private TextView mName4;
    private LinearLayout mZhy;
    private ImageView mPhotoUrl5;
    private TextView mName5;
    private LinearLayout mShfw;


    public static FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView must run before initView, which attaches listeners to the fields it fills.
        View rootView = inflater.inflate(R.layout.fragment_find, container, false);
        findView(rootView);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void findView(final View rootView) {
        mJkzx = (LinearLayout) rootView.findViewById(R.id.jkzx);
        mPhotoUrl = (ImageView) rootView.findViewById(R.id.photoUrl);
        mName = (TextView) rootView.findViewById(R.id.name);
        mYlcp = (LinearLayout) rootView.findViewById(R.id.ylcp);
        mPhotoUrl2 = (ImageView) rootView.findViewById(R.id.photoUrl2);
        mName2 = (TextView) rootView.findViewById(R.id.name2);
        mCfqy = (LinearLayout) rootView.findViewById(R.id.cfqy);
        mPhotoUrl3 = (ImageView) rootView.findViewById(R.id.photoUrl3);
        mName3 = (TextView) rootView.findViewById(R.id.name3);
        mZhy = (LinearLayout) rootView.findViewById(R.id.zhy);
        mPhotoUrl4 = (ImageView) rootView.findViewById(R.id.photoUrl4);
        mName4 = (TextView) rootView.findViewById(R.id.name4);
        mShfw = (LinearLayout) rootView.findViewById(R.id.shfw);
        mPhotoUrl5 = (ImageView) rootView.findViewById(R.id.photoUrl5);
        mName5 = (TextView) rootView.findViewById(R.id.name5);
    }


    public void initView() {
        mJkzx.setOnClickListener(this);
        mYlcp.setOnClickListener(this);
        mCfqy.setOnClickListener(this);
        mZhy.setOnClickListener(this);
        mShfw.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All five entries share the same behavior: Utils.showTipInfoEmpty.
            case R.id.jkzx:
                Utils.showTipInfoEmpty();
                break;
            case R.id.ylcp:
                Utils.showTipInfoEmpty();
                break;
            case R.id.cfqy:
                Utils.showTipInfoEmpty();
                break;
            case R.id.zhy:
                Utils.showTipInfoEmpty();
                break;
            case R.id.shfw:
                Utils.showTipInfoEmpty();
                break;
        }
    }


    public void test() {
        // Opens a one-to-one (C2C) conversation with a fixed peer id.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u_example_user");
        TIMMessage msg = new TIMMessage();
        Gson gson = new Gson();
        // Round-tripping through Gson yields a separate copy, so clearing its password leaves the
        // cached user untouched. A null cached user serializes to "null" and comes back null,
        // which the check below tolerates.
        User user = gson.fromJson(gson.toJson(UserUtils.getUser(getActivity())), User.class);
        if (user != null && user.getUser() != null) {
            user.getUser().setPassword(null);
        }
        // The JSON text becomes the element's payload using the platform default charset. The
        // description is fixed text with 11111 appended.
        String sampleXml = gson.toJson(user); // Serialize it to a JSON string
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(sampleXml.getBytes());  //自定义的消息体
        elem.setDesc("this is one custom message" + 11111);
        // addElement returns 0 on success; any other value is only logged and nothing is sent.
        if (msg.addElement(elem) != 0) {
            Log.d("tag", "addElement failed");
        } else {
            // Sending is asynchronous, and both outcomes are only logged.
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    //错误码 code 含义请参见错误码表
                    Log.d("tag", "send message failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess(TIMMessage msg) {

                    Log.e("tag", "SendMsg ok");
                }
            });
        }
    }
}
