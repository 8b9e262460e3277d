/*
 * Lists the user's product orders from the sub-platform and opens the tapped one in
 * OrderDetailJFActivity. getOrderList posts ProductOrderList, replaces the orders field with the
 * parsed response items and builds one text row per order in the same order. A row's position is
 * therefore also its index into orders. onItemClick relies on that match to find the order number
 * it passes on, together with the sub-platform address that the detail page queries.
 */
package com.my.qukanbing.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.ChufangOrderDetailBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: the user's orders; a tap opens the order's detail.
 */
public class MyOrderActivity extends BasicActivity implements AdapterView.OnItemClickListener {

    ListView order_list;
    /**
     * Holds the orders behind the rows; it is replaced whole on each successful load and stays
     * index-aligned with the adapter's rows.
     */
    List<ChufangOrderDetailBean.ProductOrder> orders = new ArrayList<ChufangOrderDetailBean.ProductOrder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        getTitleBar().setTitle("我的订单");
        order_list = (ListView) findViewById(R.id.order_list);
        order_list.setEmptyView(findViewById(R.id.text_emptyview));
        order_list.setOnItemClickListener(this);
        getOrderList();
    }

    public void getOrderList() {
        RequestParams params = new RequestParams(this, "ProductOrderList");
        OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        orders = new Gson().fromJson(jsonBean.getResponseItem(),
                                new TypeToken<List<ChufangOrderDetailBean.ProductOrder>>() {
                                }.getType());
                        List<String> rows = new ArrayList<String>();
                        for (ChufangOrderDetailBean.ProductOrder o : orders) {
                            // Hospital, patient and total price go on one line and the order
                            // number on the next; e.g. hospital A, patient B, price 12.5 and order
                            // P1 give "A  B  ¥12.5", then "P1" on a second line.
                            rows.add(o.getHospitalName() + "  " + o.getPatientName() + "  ¥" + o.getPoAllPrice() + "\n" + o.getPoNo());
                        }
                        order_list.setAdapter(new ArrayAdapter<String>(MyOrderActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        Utils.showTipError(jsonBean.getMsg());
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OrderDetailJFActivity.class);
        // The position indexes orders directly, which holds because the rows were built one per
        // order in list order.
        intent.putExtra("poNo", orders.get(position).getPoNo());
        // The sub-platform address is passed along because the detail page posts to whatever
        // platform address it receives.
        intent.putExtra("accessUrl", RequestParams.getSubPlatformIp());
        Utils.start_Activity(this, intent);
    }
}
