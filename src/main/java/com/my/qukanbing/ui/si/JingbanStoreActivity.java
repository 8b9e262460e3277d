/*
 * Lists social-security service offices for the saved city, fetched from the main platform.
 * onCreate attaches an empty adapter, posts JingbanStore with the city id and appends one row per
 * returned office. On failure the server message is shown. onAfter then shows or hides the empty
 * view from the final row count.
 */
package com.my.qukanbing.ui.si;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 找经办机构：列出当前城市的社保经办机构（JingbanStore），每条显示名称、地址、电话
 */
public class JingbanStoreActivity extends BasicActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_list);
        setTitleText("找经办机构");
        setTitleBackListener(null);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.si_list)).setAdapter(adapter);
        RequestParams params = new RequestParams(this, "JingbanStore");
        // The city must already be saved; its id is the only filter sent.
        params.put("cityId", UserUtils.getCity(this).getCityId());
        OkGo.post(RequestParams.getMainplatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        List<Map<String, String>> stores = new Gson().fromJson(jsonBean.getResponseItem(),
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                        // A null parse adds no rows, which onAfter turns into the empty view.
                        if (stores == null) {
                            return;
                        }
                        for (Map<String, String> s : stores) {
                            // The name goes on the first line and the address and phone on the
                            // second; e.g. office A at address B with phone C gives "A", then "B
                            // C".
                            adapter.add(s.get("name") + "\n" + s.get("address") + "  " + s.get("phone"));
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        Utils.showTipError(jsonBean.getMsg());
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // Runs after either outcome, so a failed request also ends with the empty
                        // view shown.
                        findViewById(R.id.text_emptyview).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }
}
