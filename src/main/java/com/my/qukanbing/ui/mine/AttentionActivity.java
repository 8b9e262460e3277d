/*
 * Loads the items the user follows from the sub-platform and shows them in one list. onCreate
 * wires the list and its empty view, then getAttentionList posts an AttentionList request. On
 * success the reply is parsed as a SearchResultBean, and its doctors and then its hospitals are
 * merged into one mixed list for SearchAdapter. On failure the server message is shown.
 */
package com.my.qukanbing.ui.mine;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.SearchResultBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.adapter.SearchAdapter;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注: the doctors and hospitals the user follows.
 */
public class AttentionActivity extends BasicActivity {

    ListView attention_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        getTitleBar().setTitle("我的关注");
        attention_list = (ListView) findViewById(R.id.attention_list);
        // The empty view shows while the list has no adapter or an empty one, which covers both
        // the wait for the reply and a reply with no entries.
        attention_list.setEmptyView(findViewById(R.id.text_emptyview));
        getAttentionList();
    }

    public void getAttentionList() {
        RequestParams params = new RequestParams(this, "AttentionList");
        // Tagging with the activity lets OkGo find and cancel this request by tag.
        OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        SearchResultBean result = new Gson().fromJson(jsonBean.getResponse(), SearchResultBean.class);
                        // Doctors come first and hospitals after them, so SearchAdapter receives
                        // one list holding two kinds of element in that order.
                        List<Object> objects = new ArrayList<Object>();
                        objects.addAll(result.getDoctors());
                        objects.addAll(result.getHospitals());
                        attention_list.setAdapter(new SearchAdapter(AttentionActivity.this, objects));
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        Utils.showTipError(jsonBean.getMsg());
                    }
                });
    }
}
