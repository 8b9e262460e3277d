/*
 * Shows the pictures of one check report, passed in the intent as "CheckUseReport", in a grid, and
 * opens a full-screen pager when a picture is tapped. iniView turns the report's comma-separated
 * picture field into PhotoBean paths for ImageAdapter. onItemClick then hands the adapter's URLs
 * and the tapped index to ImagePagerActivity.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.CheckUseReport;
import com.my.qukanbing.bean.PhotoBean;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.adapter.ImageAdapter;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.photoview.imagedemo.ImagePagerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ReportDetailActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ImageView btn_back;
    TextView titletext;
    CheckUseReport checkUseReport;
    LinearLayout mPic_l;
    GridView mSelect_pic;
    ImageAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_jcp);
        // Read before iniView, because iniView builds the picture list from it.
        checkUseReport = (CheckUseReport) getIntent().getSerializableExtra("CheckUseReport");
        findViewById();
        iniView();
        MobclickAgent.onEvent(this, "baogao_report_detail");
    }

    public void findViewById() {
        mPic_l = (LinearLayout) findViewById(R.id.pic_l);
        mSelect_pic = (GridView) findViewById(R.id.select_pic);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
    }

    public void iniView() {
        titletext.setText("检查报告详情");
        btn_back.setOnClickListener(this);
        adapter = new ImageAdapter(this);
        mSelect_pic.setAdapter(adapter);
        mSelect_pic.setOnItemClickListener(this);
        /**
         * 设置图片的显示
         */
        ArrayList<PhotoBean> pba = new ArrayList<PhotoBean>();
        try {
            // Each comma-separated entry becomes one picture, e.g. "img/a.jpg,img/b.jpg" gives two
            // PhotoBeans.
            String[] str = (checkUseReport.getContentpicsrc() + "").split(",");
            for (int i = 0; i < str.length; i++) {
                PhotoBean pb = new PhotoBean();
                if (Utils.isNull(str[i])) {
                    return;
                }
                // Entries starting with "http" are kept as they are; any other entry gets the
                // sub-platform IP put in front, e.g. "img/a.jpg" becomes that IP followed by
                // "img/a.jpg".
                if (str[i].startsWith("http")) {
                    pb.setPhotoPath(str[i]);
                } else {
                    pb.setPhotoPath(RequestParams.getSubPlatformIp() + str[i]);
                }
                pba.add(pb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.setData(pba);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid has no header, so position is the index into urls; with no URLs, nothing opens.
        ArrayList<String> urls = adapter.getUrls();
        if (urls.size() >= 1) {
            Intent intent = new Intent(ReportDetailActivity.this, ImagePagerActivity.class);
            intent.putExtra("image_urls", urls);
            intent.putExtra("image_index", position);
            startActivity(intent);
        }
    }

}
