/*
 * Sets up a vertical RecyclerView with TradeAdapter and fills it with four default TradeBean rows.
 * Tapping any row opens OrderDetailActivity.
 */
package com.my.qukanbing.ui.trade;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.trade.adapter.TradeAdapter;
import com.my.qukanbing.ui.trade.bean.TradeBean;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易明细: the chart header and the trade rows; a row opens the order detail.
 */
public class TradeDetailActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);
        getTitleBar().setTitle("交易明细");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TradeAdapter adapter = new TradeAdapter(this);
        adapter.setItemClickListener(new TradeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position is not passed on, so every row opens the same order detail
                // screen.
                Utils.start_Activity(TradeDetailActivity.this, OrderDetailActivity.class);
            }
        });
        recyclerView.setAdapter(adapter);
        List<TradeBean> rows = new ArrayList<TradeBean>();
        // The four beans are default-constructed and no data is loaded, so each row shows whatever
        // TradeBean holds by default.
        for (int i = 0; i < 4; i++) {
            rows.add(new TradeBean());
        }
        // updateData runs after setAdapter, so the adapter receives the rows while it is already
        // attached.
        adapter.updateData(rows);
    }
}
