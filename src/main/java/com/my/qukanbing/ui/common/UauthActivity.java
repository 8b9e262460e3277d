/*
 * Shows the real-name authentication prompt, with three actions that depend on the saved city. The
 * FAQ link opens a web page chosen by city ID. The auth button opens either the native
 * ShiMingInfoActivity or a web page, depending on city ID. The hospital row toggles a list:
 * expanding it fetches the city's hospitals, keeps those whose sysconfig contains scence, moves
 * the saved hospital to the top, and resizes the list to fit.
 */
package com.my.qukanbing.ui.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalLocal;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.realname.ShiMingInfoActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.listview.ListViews;
import com.my.qukanbing.view.x5webview.WebTbsActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class UauthActivity extends BasicActivity implements View.OnClickListener {
    private ImageView btn_back;// 返回
    private TextView titletext;// 标题
    private ImageView image_logo;
    private TextView textview_content2;
    private TextView tv_hospitallist;
  private ListViews select_hospital;
    /**
     * The adapter is built on list, so clear and addAll on it also change that field.
     */
    ArrayAdapter adapteer;
    List<Hospital> list = new ArrayList<Hospital>();
    /**
     * The token a hospital's sysconfig must contain to be listed; an empty value turns off
     * filtering.
     */
    private String  scence="realname";

    private Button auth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unauth);
        AppManager.getInstance().addActivity(this);
        findViewById();
        initView();
    }

    @Override
    public void onClick(View view) {
        // The saved city is read on every click, and the FAQ and auth branches assume it is not
        // null.
        City city= UserUtils.getCity(this);
        switch (view.getId()) {
            case R.id.btn_back: //返回
                finish();
                break;
            case R.id.textview_content2: //实名认证常见问题 点击
                Intent faquestion=null;
       
                // For 450200, 450400 and 450900 the URL is built from the ID, giving for example
                // "index_450200.htm". 450100 builds the same pattern, and any other city gets
                // index_not.htm.
                if("450200".equals(city.getCityId())|| "450400".equals(city.getCityId())|| "450900".equals(city.getCityId())){
                    faquestion = new Intent(this, WebTbsActivity.class);
                    faquestion.putExtra("showtitle", true);
                    faquestion.putExtra("titlename", "实名认证");
                    faquestion.putExtra("url", "http://app-portal.example/more/shiming/index_"+city.getCityId()+".htm");
                }else if("450100".equals(city.getCityId())){
                    faquestion = new Intent(this, WebTbsActivity.class);
                    faquestion.putExtra("showtitle", true);
                    faquestion.putExtra("titlename", "实名认证");
                    faquestion.putExtra("url", "http://app-portal.example/more/shiming/index_"+city.getCityId()+".htm");
                }else {
                    faquestion = new Intent(this, WebTbsActivity.class);
                    faquestion.putExtra("showtitle", true);
                    faquestion.putExtra("titlename", "实名认证");
                    faquestion.putExtra("url", "http://app-portal.example/more/shiming/index_not.htm");
                }
                startActivity(faquestion);

                break;
            case R.id.auth://判断 实名认证
                Intent intent=null;
                // 450200 and unlisted cities open the same web page. 450400, 450100 and 450900
                // open the native ShiMingInfoActivity.
                if("450200".equals(city.getCityId())){
                    //web实人认证
                    intent = new Intent(this, WebTbsActivity.class);
                    intent.putExtra("showtitle", true);
                    intent.putExtra("titlename", "实名认证");
                    intent.putExtra("url", "http://www.app-portal.example/more/question/1.html");
                }else if ("450400".equals(city.getCityId())){
                    intent=new Intent(this,ShiMingInfoActivity.class);
                }else if ("450100".equals(city.getCityId())){
                    intent=new Intent(this,ShiMingInfoActivity.class);
                }else if ("450900".equals(city.getCityId())){
                    intent=new Intent(this,ShiMingInfoActivity.class);
                }else {
                    //web实人认证
                    intent = new Intent(this, WebTbsActivity.class);
                    intent.putExtra("showtitle", true);
                    intent.putExtra("titlename", "实名认证");
                    intent.putExtra("url", "http://www.app-portal.example/more/question/1.html");
                }
                startActivity(intent);
                break;
            case R.id.tv_hospitallist: //展开或收起医院列表
                // The view tag holds the toggle state: null means collapsed and 1 means expanded.
                Object hospital_listshow_type = tv_hospitallist.getTag();
                if (hospital_listshow_type == null) {
                    tv_hospitallist.setTag(Integer.valueOf(1));
                    // A request is sent on every expand. The list shows its previous contents
                    // until loadSuccess refills it.
                    hospitalRequest();
                    select_hospital.setVisibility(View.VISIBLE);
                    //更换右边的图片
                    Drawable nav_up = getResources().getDrawable(R.drawable.shiming_uparrow);
                    // setCompoundDrawables draws nothing without bounds, so they are set from the
                    // drawable's minimum size.
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tv_hospitallist.setCompoundDrawables(null, null, nav_up, null);
                } else {
                    // Collapsing only hides the list; it sends no request and keeps the loaded
                    // items.
                    tv_hospitallist.setTag(null);
                    select_hospital.setVisibility(View.GONE);
                    //更换右边的图片
                    Drawable nav_up = getResources().getDrawable(R.drawable.shiming_rightarrow);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tv_hospitallist.setCompoundDrawables(null, null, nav_up, null);
                }
                break;
            default:
                break;
        }
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView)findViewById(R.id.btn_back);
        image_logo = (ImageView) findViewById(R.id.image_logo);
        textview_content2 = (TextView) findViewById(R.id.textview_content2);
        auth=(Button)findViewById(R.id.auth);
        tv_hospitallist = (TextView) findViewById(R.id.tv_hospitallist);
        select_hospital = (ListViews) findViewById(R.id.select_hospital);
    }

    protected void initView() {
        titletext.setText("实名认证");
        btn_back.setOnClickListener(this);
        tv_hospitallist.setOnClickListener(this);
        auth.setOnClickListener(this);
        image_logo.setImageResource(R.drawable.uauth);
        //末尾四个字显示为蓝色
        String content2 = textview_content2.getText().toString();
        SpannableStringBuilder sb = new SpannableStringBuilder(content2);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.color_blue));
        // Colours the last four characters, so the text must have at least four. With 10
        // characters the span covers 6 to 10.
        sb.setSpan(fcs, content2.length() - 4, content2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textview_content2.setText(sb);
        textview_content2.setOnClickListener(this);
        // Each row shows Hospital.toString() in the daozhen view of item_hospital.
        adapteer = new ArrayAdapter<Hospital>(this, R.layout.item_hospital, R.id.daozhen, list);
        select_hospital.setAdapter(adapteer);
    }

    // 获取医院
    public void hospitalRequest() {
        City city = UserUtils.getCity(this);
        RequestParams params = new RequestParams(this, "HospitalListSearch");
        // The hospital list is requested for the saved city's ID.
        params.put("cityId", city.getCityId());
        OkGo.<String>post(RequestParams.getSubPlatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    // No loading view is shown for this request.
                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // Parses the responseItem field into a list of Hospital.
                        List<Hospital> objlist =
                                new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<List<Hospital>>() {
                                }.getType());
                        loadSuccess(objlist);

                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        Utils.showTip(jsonBean);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showTip("网络错误");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {

                    }
                });

    }

    /**
     * Filters by scence first, then moves the saved hospital to the front, then replaces the
     * adapter's contents.
     */
    public void loadSuccess(List<Hospital> objlist) {
        //加载状态 sysconfig 字段带有scence
        List<Hospital> hospitalnews = new ArrayList<>();
        for (Hospital hospital : objlist) {
            // With an empty scence, the whole list is copied on the first pass and the loop stops.
            // An empty objlist adds nothing in either case.
            if (Utils.isNull(scence)) {
              hospitalnews.addAll(objlist);
                break;
            } else {
                if (!Utils.isNull(hospital.getSysconfig())) {
                    // Substring match, so a sysconfig of "realname,pay" is kept.
                    if (hospital.getSysconfig().contains(scence)) {
                        hospitalnews.add(hospital);
                    }
                }
            }
        }

        HospitalLocal hospitalLocal = UserUtils.getHospital(this);
        int hospital_id = hospitalLocal.getHospitalId();
        String hospital_name = hospitalLocal.getHospitalName();
        for (Hospital hospital : hospitalnews) {
            // A negative ID together with an empty name means no saved hospital, so no reordering
            // is done.
            if (hospital_id < 0 && Utils.isNull(hospital_name))
                break;
            if (hospital.getHospitalId() == hospital_id) {
                // The loop breaks right after changing the list, which avoids a
                // ConcurrentModificationException from the for-each iterator.
                hospitalnews.remove(hospital);
                hospitalnews.add(0, hospital);
                break;
            }
        }

        adapteer.clear();
        adapteer.addAll(hospitalnews);
        adapteer.notifyDataSetChanged();
        // The list view's height is recomputed from its rows after the data changes.
        Utils.setListViewHeightBasedOnChildren(select_hospital);
    }

}
