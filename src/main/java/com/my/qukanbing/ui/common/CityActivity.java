/*
 * Shows a city picker made from the located city, the released city list from the server, and a
 * city list read from the local database. All three live in one CityList that the adapter also
 * holds, so the request callback updates it in place and then calls notifyDataSetChanged. Choosing
 * a released city saves it, reinitialises the app caches, clears the saved hospital, broadcasts
 * ACTION_MAIN_CITY and closes the screen. Choosing a city that is not released shows a "not
 * opened" tip.
 */
package com.my.qukanbing.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.app.InitApp;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.CityList;
import com.my.qukanbing.bean.HospitalLocal;
import com.my.qukanbing.db.DatabaseHelper;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.common.adapter.CitySelectAdapter;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.listview.ListViewCityIndicator;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 选择城市
 * @FileName: CityActivity.java
 */
public class CityActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView btn_back;
    private TextView titletext;
    private ListViewCityIndicator indicator;
    private ListView select_city;
    private CitySelectAdapter adapter;

    /**
     * The adapter is given this same object, so the lists must be changed in place rather than
     * replaced with a new CityList.
     */
    private CityList cl = new CityList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        findViewById();
        // The adapter is created here, before cityRequest, because the request callback calls
        // adapter.notifyDataSetChanged.
        initView();
        cityRequest();
    }

    protected void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        select_city = (ListView) findViewById(R.id.select_city);
        indicator = (ListViewCityIndicator) findViewById(R.id.indicator_city);
        select_city.setOnItemClickListener(this);
    }

    protected void initView() {
        btn_back.setOnClickListener(this);
        titletext.setText("城市");

        //获取定位城市
        BDLocation bdlocation = ((BaseApplication) getApplication()).getLocation();
        String city = bdlocation == null ? null : bdlocation.getCity();
        if (!Utils.isNull(city)) {
            cl.getCity().setCity(city);
        } else {
            cl.getCity().setCity("定位中");
        }
        adapter = new CitySelectAdapter(this, cl, this, CityActivity.this);
        select_city.setAdapter(adapter);
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Rows may return items that are not City; those fall through to the location tip below.
        Object obj = arg0.getAdapter().getItem(position);
        if (obj != null) {
            if (obj instanceof City) {
                City city = (City) obj;
                String cityId = city.getCityId();
                String city_name = city.getCity();
                Integer released = city.getReleased();
                // released is an Integer, so it is null-checked before unboxing to avoid a
                // NullPointerException.
                if (released != null && released == 1) {
                    // Saving the city, reinitialising the caches, clearing the hospital and
                    // broadcasting run in this order and are repeated in the by-name branch below.
                    UserUtils.saveCity(CityActivity.this, city);
                    //初始化 缓存科室，医院
                    InitApp.getInstance().init(CityActivity.this, false);
                    //清除本地缓存医院
                    UserUtils.saveHospital(CityActivity.this, new HospitalLocal());
                    BroadCastUtil.MAIN(CityActivity.this, BroadCastUtil.ACTION_MAIN_CITY, null);
                    finish();
                } else if ("定位中".equals(city_name)) {
                    Utils.showTipError("定位中");
                    //其他城市
                } else {
                    // An entry whose own flag is not 1, such as the located-city entry built from
                    // a name only, is resolved by looking up the same name in the adapter's data
                    // and using that entry's released flag.
                    City c = adapter.getCityByName(city_name);
                    if (c != null && c.getReleased() != null && c.getReleased() == 1) {
                        UserUtils.saveCity(CityActivity.this, c);
                        //初始化 缓存科室，医院
                        InitApp.getInstance().init(CityActivity.this, false);
                        //清除本地缓存医院
                        UserUtils.saveHospital(CityActivity.this, new HospitalLocal());
                        BroadCastUtil.MAIN(CityActivity.this, BroadCastUtil.ACTION_MAIN_CITY, null);
                        // This branch closes with Utils.finish_updown, while the direct-release
                        // branch above calls finish().
                        Utils.finish_updown(CityActivity.this);
                    } else {
                        Utils.showTipError("该城市未开通，敬请期待");
                    }
                }
            } else {
                // Reached when the clicked item is not a City.
                Utils.showTipError("请检查是否禁用了定位功能");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                Utils.finish_updown(CityActivity.this);
                break;

            default:
                break;
        }
    }

    /**
     * @Description: 获取城市列表
     */
    private void cityRequest() {
        // GetCity is sent with no extra parameters.
        RequestParams params = new RequestParams(this, "GetCity");
        OkGo.<String>post(RequestParams.getMainplatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        com.my.qukanbing.bean.CityList objlist =
                                new Gson().fromJson(jsonBean.getResponse(), com.my.qukanbing.bean.CityList.class);

                        // The released list is cleared and refilled in place so the adapter keeps
                        // seeing the same list.
                        List<com.my.qukanbing.bean.City> cityList = objlist.getReleased();
                        cl.getReleased().clear();
                        cl.getReleased().addAll(cityList);
                        // Called after the released list is refilled, so it works on the fresh
                        // data.
                        cl.currentCityIsReleased();
                        // The server's involved list is copied in and then replaced on the next
                        // lines by every row the local DatabaseHelper returns for "all".
                        cl.getInvolved().clear();
                        cl.getInvolved().addAll(objlist.getInvolved());
                        List<com.my.qukanbing.bean.City> cities_involved =
                                new DatabaseHelper(CityActivity.this).selectCityData("all");
                        cl.setInvolved(cities_involved);
                        adapter.notifyDataSetChanged();
                        // Binds the side index to the list view and the final involved list.
                        indicator.setData(select_city, cl.getInvolved());
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // The tip shows the server message with its error code in parentheses.
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
                });
    }
}
