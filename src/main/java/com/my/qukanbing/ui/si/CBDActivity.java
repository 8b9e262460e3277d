/*
 * Lets the user pick an insured place from the main platform's list. onCreate sets up an empty
 * adapter and posts selectOverallArea. On success each place is appended to places, and its name
 * to the adapter, in the same order; onAfter then shows or hides the empty view. A tap saves the
 * chosen place, broadcasts the change to the main screen and closes the page.
 */
package com.my.qukanbing.ui.si;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.CityCBD;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择参保地：列出平台的参保地（selectOverallArea），点一项存为参保地并通知主界面
 */
public class CBDActivity extends BasicActivity implements AdapterView.OnItemClickListener {
    /**
     * Index-aligned with the adapter rows, because both are filled in one pass over the same
     * reply.
     */
    private List<CityCBD> places = new ArrayList<CityCBD>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_list);
        setTitleText("选择参保地");
        setTitleBackListener(null);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.si_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        RequestParams params = new RequestParams(this, "selectOverallArea");
        OkGo.post(RequestParams.getMainplatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        List<CityCBD> result = new Gson().fromJson(jsonBean.getResponseItem(),
                                new TypeToken<List<CityCBD>>() {
                                }.getType());
                        // A null parse leaves both lists empty, and onAfter then shows the empty
                        // view.
                        if (result != null) {
                            places.addAll(result);
                            for (CityCBD place : result) {
                                adapter.add(place.getCanbaodi());
                            }
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // onAfter runs after success and failure alike, so the empty view reflects
                        // the final state whether or not the request worked.
                        findViewById(R.id.text_emptyview).setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The place is saved before the broadcast goes out, so receivers that read the saved place
        // see the new value.
        UserUtils.saveInsuredPlace(this, places.get(position));
        // The broadcast carries no data of its own.
        BroadCastUtil.MAIN(this, BroadCastUtil.ACTION_MAIN_INSUREDPLACE, null);
        finish();
    }
}
