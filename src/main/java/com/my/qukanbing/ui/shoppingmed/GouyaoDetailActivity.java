/*
 * Displays one pharmacy passed in by the list screen and, when the shop is online, opens its web
 * shop in the in-app browser. All fields are filled once in onCreate from the deserialized store.
 * The enter button checks the store's state again on each tap.
 */
package com.my.qukanbing.ui.shoppingmed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.DingdianStoreBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;

/**
 * 药店详情（extra data：DingdianStoreBean）：名称、地址、电话、距离；“进店购药”打开药店的网上药店页面。
 */
public class GouyaoDetailActivity extends BasicActivity {
    private DingdianStoreBean store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gouyao_detail);
        // The store arrives whole in the data extra; this screen makes no request.
        store = (DingdianStoreBean) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.name)).setText(store.getPharmName());
        ((TextView) findViewById(R.id.address)).setText(store.getAddress());
        ((TextView) findViewById(R.id.phone)).setText(store.getPhone1());
        ((TextView) findViewById(R.id.distance)).setText(Utils.getDistanceStr(store.getDistance() * 1000));
        findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop opens only when isOpen is exactly "1" and Utils.isNull finds a shop
                // URL; any other isOpen value, including null, shows the not-open tip.
                if (!"1".equals(store.getIsOpen()) || Utils.isNull(store.getShopUrl())) {
                    Utils.showTipInfo(getString(R.string.gouyao_not_open));
                    return;
                }
                Intent intent = new Intent(GouyaoDetailActivity.this, WebTbsActivity.class);
                // WebTbsActivity receives the page address under url and its title under
                // titlename.
                intent.putExtra("url", store.getShopUrl());
                intent.putExtra("titlename", store.getPharmName());
                Utils.start_Activity(GouyaoDetailActivity.this, intent);
            }
        });
    }
}
