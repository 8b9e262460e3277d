/*
 * Lists pharmacies near the device's stored location and opens the tapped one's detail page.
 * onCreate attaches an empty adapter and calls loadStores, which posts SearchChemistShop with the
 * app's stored coordinates. Each returned store that passes shows is appended both to stores and,
 * as a name-and-distance row, to the adapter. Subclasses change which stores appear only by
 * overriding shows.
 */
package com.my.qukanbing.ui.shoppingmed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.DingdianStoreBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近药店列表：定位处附近的药店（SearchChemistShop），名称与距离；点一家看详情（GouyaoDetailActivity）。
 */
public class GouYaoListActivity extends BasicActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept in step with the adapter: a store is added here exactly when its row is added, so a
     * row's position indexes this list.
     */
    private final List<DingdianStoreBean> stores = new ArrayList<DingdianStoreBean>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gouyao_list);
        ListView listview = (ListView) findViewById(R.id.gouyao_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        loadStores();
    }

    /** 列表里留下哪些药店：全部 */
    protected boolean shows(DingdianStoreBean store) {
        return true;
    }

    private void loadStores() {
        BDLocation location = BaseApplication.getBaseApplication().getLocation();
        RequestParams params = new RequestParams(this, "SearchChemistShop");
        params.put("chemistShopName", "");
        // A single request for page 1 with at most 50 rows; no further pages are requested.
        params.put("rowsPerPage", 50);
        params.put("currentPage", 1);
        params.put("longitude", location.getLongitude());
        params.put("latitude", location.getLatitude());
        OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                List<DingdianStoreBean> list = new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<List<DingdianStoreBean>>() {
                }.getType());
                for (DingdianStoreBean store : list) {
                    if (shows(store)) {
                        stores.add(store);
                        // The distance is multiplied by 1000 before formatting, e.g. a reply value
                        // of 1.2 is passed to getDistanceStr as 1200.0.
                        adapter.add(store.getPharmName() + "  " + Utils.getDistanceStr(store.getDistance() * 1000));
                    }
                }
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                Utils.showTipError(jsonBean.getMsg());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The whole store object goes into the data extra, and GouyaoDetailActivity reads it back
        // as a Serializable.
        intent.putExtra("data", stores.get(position));
        Utils.start_Activity(this, GouyaoDetailActivity.class, intent);
    }
}
