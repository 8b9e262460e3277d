/*
 * Shows nearby pharmacies as markers on a Baidu map inside a main-screen fragment, and lets the
 * user open one store's details or the full store list. On first creation, and after a city
 * change, shopRequest posts a search centred on the application's last known location. Its
 * callback parses the reply into mylist, and initBaiduMap draws one marker per store, each
 * carrying its store bean in the marker's extra bundle. Tapping a marker redraws every marker with
 * that one highlighted and fills the detail card through initDetail. The field flag records
 * whether the last search found any stores and gates the list screens.
 */
package com.my.qukanbing.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.DingdianStoreBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.shoppingmed.GouChufangListActivity;
import com.my.qukanbing.ui.shoppingmed.GouYaoListActivity;
import com.my.qukanbing.ui.shoppingmed.GouyaoDetailActivity;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShoppingMedFragment extends BasicMainFragment implements View.OnClickListener {


    private MapView mBmapView;
    private EditText mSearch;
    private TextView mTv_tolist;
    private ImageView mTo_home;
    private LinearLayout mBj_dibu;
    private LinearLayout mBj_weikaitong;
    private RelativeLayout mBj_yaodiandetail;
    private ImageView mList_ico;
    private TextView mName;
    private TextView mPhone;
    private ImageView mIv_ding;
    private ImageView mIv_fu;
    private ImageView mIv_gou;
    private ImageView mIv_song;
    private TextView mAddress;
    private TextView mDistance;
    private ImageView mIv_up;
    private ProgressBar mProgressBar;

    /**
     * Stores from the latest successful search reply. It is null until the first reply and is
     * replaced, not appended to, on each success. initBaiduMap writes each item's index in this
     * list back into the bean as its position.
     */
    List<DingdianStoreBean> mylist;
    /**
     * True only when the last completed search returned at least one store. shopRequest resets it
     * to false at the start, so while a search is loading the list buttons show an empty tip
     * instead of opening the list.
     */
    boolean flag = false;
    /**
     * In demo mode, holds the marker of the store whose name contains the fixed text checked in
     * initBaiduMap. onAfter reads it to auto-select that store once results arrive.
     */
    Marker tmpMarker = null;

    BaiduMap mBaiduMap;

    /**
     * Paging values sent with every search. Nothing here changes currentPage, so each search asks
     * for page 1 with up to rowsPerPage (10) stores.
     */
    private int currentPage = 1;
    private int rowsPerPage = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shoppingmed, container, false);
        // findView must run before initView, because initView reads mBmapView, mSearch and the
        // other fields that findView assigns.
        findView(view);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The initial location and search run only when there is no saved state. Demo mode
        // searches with a fixed store name; otherwise the name is empty.
        if (savedInstanceState == null) {
            initMyLocation();
            if (Constants.demoModel) {
                shopRequest("一心");
            } else {
                shopRequest("");
            }
        }
    }

    public void findView(View view) {
        mBmapView = (MapView) view.findViewById(R.id.bmapView);
        mSearch = (EditText) view.findViewById(R.id.search);
        mTv_tolist = (TextView) view.findViewById(R.id.tv_tolist);
        mTo_home = (ImageView) view.findViewById(R.id.to_home);
        mBj_dibu = (LinearLayout) view.findViewById(R.id.bj_dibu);
        mBj_weikaitong = (LinearLayout) view.findViewById(R.id.bj_weikaitong);
        mBj_yaodiandetail = (RelativeLayout) view.findViewById(R.id.bj_yaodiandetail);
        mList_ico = (ImageView) view.findViewById(R.id.list_ico);
        mName = (TextView) view.findViewById(R.id.name);
        mPhone = (TextView) view.findViewById(R.id.phone);
        mIv_ding = (ImageView) view.findViewById(R.id.iv_ding);
        mIv_fu = (ImageView) view.findViewById(R.id.iv_fu);
        mIv_gou = (ImageView) view.findViewById(R.id.iv_gou);
        mIv_song = (ImageView) view.findViewById(R.id.iv_song);
        mAddress = (TextView) view.findViewById(R.id.address);
        mDistance = (TextView) view.findViewById(R.id.distance);
        mIv_up = (ImageView)view.findViewById(R.id.iv_up);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);


        // The rl_med entry exists only in demo mode. Its click checks login, quasi-realname and
        // realname status in that order with short-circuit &&, so a later check runs only if the
        // earlier ones returned true.
        if (Constants.demoModel) {
            view.findViewById(R.id.rl_med).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_med).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserUtils.needLogined(getActivity()) && UserUtils.needQuasiRealname(getActivity()) && UserUtils.needRealname(getActivity()))
                        Utils.start_Activity(getActivity(), GouChufangListActivity.class);
                }
            });
        } else {
            view.findViewById(R.id.rl_med).setVisibility(View.GONE);
        }

    }

    public void initView() {
        mBaiduMap = mBmapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 设置marker点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The extra bundle is the one attached in initBaiduMap under the key "data". A
                // marker without a store bean there is not consumed (the listener returns false).
                Object obj = marker.getExtraInfo().get("data");
                if (obj != null && obj instanceof DingdianStoreBean) {
                    final DingdianStoreBean bean = (DingdianStoreBean) obj;
                    LatLng ll = new LatLng(bean.getLatitude(), bean.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Passing the stored index makes initBaiduMap redraw all markers with this one
                    // in the selected style, then initDetail recentres the map and shows the card.
                    // Returning true consumes the click.
                    initBaiduMap(bean.getPosition());
                    initDetail(bean);
                    return true;
                }
                return false;
            }
        });
        // 地图状态开始变化时隐藏药店详情
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
                mBj_yaodiandetail.setVisibility(View.GONE);
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {

            }
        });
        mSearch.setOnClickListener(this);
        mTv_tolist.setOnClickListener(this);
        mTo_home.setOnClickListener(this);

    }

    /**
     * Centres the map on the application's cached location and keeps the current zoom. It does
     * nothing if no location fix exists yet. The location arrow direction is a fixed 100.
     */
    public void initMyLocation() {
        BDLocation location = BaseApplication.getBaseApplication().getLocation();
        if (location == null) {
            return;
        }
        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        // 动画移到中心
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(mBaiduMap.getMapStatus().zoom).target(new LatLng(location.getLatitude(), location.getLongitude()));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }



    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }


    @Override
    public void logined() {

    }

    @Override
    public void logout() {

    }
    @Override
    public void newmessage() {

    }


    @Override
    public void changeCity() {
        super.changeCity();
    }

    @Override
    public void changeInsuredplace() {

    }

    @Override
    public void focusIn() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mBmapView.onResume();
        // After a city change, the old markers and stores are dropped before a new search is sent.
        // In demo mode the method returns right after the request, so closePageflag runs only on
        // the other paths.
        if (isChangeCity()) {
            mBaiduMap.clear();
            if (mylist != null && mylist.size() > 0) {
                mylist.clear();
            }
            if (Constants.demoModel) {
                shopRequest("一心");
                return;
            } else {
                shopRequest("");
            }
        }
        closePageflag();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBmapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed before the fragment's own view teardown in
        // super.onDestroyView.
        mBmapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * 搜索指定药店
     */
    public void shopRequest(String chemistShopName) {
        mProgressBar.setVisibility(View.VISIBLE);
        // Reset here so that both list buttons stay blocked until onAfter has judged the new
        // reply.
        flag = false;
        BDLocation location = BaseApplication.getBaseApplication().getLocation();
        // The action name "SearchChemistShop" selects the server operation. The store name, paging
        // values and coordinates below go as post parameters.
        RequestParams params = new RequestParams(getActivity(), "SearchChemistShop");
        params.put("chemistShopName", chemistShopName);
        params.put("rowsPerPage", rowsPerPage);
        params.put("currentPage", currentPage);
        // The search is centred on the application's last known location; with no location yet, a
        // tip is shown and no request is sent.
        if (location == null) {
            mProgressBar.setVisibility(View.GONE);
            Utils.showTipEmpty();
            return;
        }
        params.put("longitude", location.getLongitude());
        params.put("latitude", location.getLatitude());
        // tag(this) registers the request under this fragment, so OkGo can cancel it by that tag.
        OkGo.post(RequestParams.getSubPlatformUrl()).tag(this)//
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {

                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // The reply item is parsed by Gson as a JSON array of store beans.
                        // initBaiduMap(-1) then draws them with no marker selected and positions
                        // the camera.
                        mylist = new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<List<DingdianStoreBean>>() {
                        }.getType());
                        initBaiduMap(-1);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showTipError("网络异常");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // onAfter runs after the other callbacks. A null or empty list shows the
                        // not-opened panel and keeps flag false; otherwise both panels are hidden
                        // and the list buttons are enabled.
                        mProgressBar.setVisibility(View.GONE);
                        if (mylist == null || mylist.size() < 1) {
                            mBj_weikaitong.setVisibility(View.VISIBLE);
                            mBj_yaodiandetail.setVisibility(View.GONE);
                            flag = false;
                        } else {
                            mBj_weikaitong.setVisibility(View.GONE);
                            mBj_yaodiandetail.setVisibility(View.GONE);
                            flag = true;
                        }
                        // In demo mode, the remembered marker's store is selected as though it had
                        // been tapped: markers are redrawn with it highlighted and its card is
                        // shown.
                        if (Constants.demoModel && tmpMarker != null) {
                            Object obj = tmpMarker.getExtraInfo().get("data");
                            if (obj != null && obj instanceof DingdianStoreBean) {
                                final DingdianStoreBean bean = (DingdianStoreBean) obj;
                                LatLng ll = new LatLng(bean.getLatitude(), bean.getLongitude());
                                MapStatus.Builder builder = new MapStatus.Builder();
                                initBaiduMap(bean.getPosition());
                                initDetail(bean);
                            }
                        }
                    }
                });
    }

    /**
     * 初始化百度地图，生成坐标点
     */
    public void initBaiduMap(int position) {
        // Removes every overlay, including the previous markers, so each call redraws the whole
        // set from mylist.
        mBaiduMap.clear();
        if (mylist != null) {
            // 坐标点
            for (int i = 0; i < mylist.size(); i++) {
                DingdianStoreBean item = mylist.get(i);
                BDLocation location = BaseApplication.getBaseApplication().getLocation();
                LatLng ll = new LatLng(item.getLatitude(), item.getLongitude());
                // Only the marker whose index equals position gets the selected style. A position
                // of -1 matches no index, so every store is drawn in its open or not-designated
                // style.
                View view = getLocationView(i == position, item.getIsOpen());
                LOG.e("initBaiduMap", "" + view + "，" + i + "，" + position + "," + item.getIsOpen());
                BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
                MarkerOptions ooA = new MarkerOptions().position(ll).icon(bdA).zIndex(9).draggable(true);
                ooA.animateType(MarkerOptions.MarkerAnimateType.none);
                Bundle bd = new Bundle();
                // The index is stored in the bean before it is serialized into the bundle. A
                // marker click can then hand it back to this method as the selected position.
                item.setPosition(i);
                bd.putSerializable("data", item);
                ooA.extraInfo(bd);
                Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
                // Only on an unselected redraw does the first store decide the camera. If
                // Utils.getDistance between it and the user exceeds 20000, the map centres on that
                // store at zoom 14; otherwise it centres on the user at zoom 14. For example, with
                // a first store 30000 away, the map centres on the store.
                if (position == -1 && i == 0) {
                    if (Utils.getDistance(ll.longitude, ll.latitude,location.getLongitude(), location.getLatitude()) > 20000) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.zoom(14).target(ll);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    } else {
                        LatLng ll2 = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.zoom(14).target(ll2);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }
                // 演示模式下记住默认选中的药店
                if (Constants.demoModel && (item.getPharmName() + "").contains("一心华恒")) {
                    tmpMarker = mMarkerA;
                }
            }
        }
    }

    /**
     * 自定义覆盖物
     */
    public View getLocationView(boolean isselect, String isOpen) {
        // Inflated without a parent because the view is only rendered into a bitmap by
        // BitmapDescriptorFactory.fromView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_locationgouyao, null);
        RelativeLayout bjr_item = (RelativeLayout) view.findViewById(R.id.bjr_item);
        TextView view1 = (TextView) view.findViewById(R.id.tv_item);

        // The selected style takes priority over the open state. Otherwise, a store counts as open
        // only when isOpen is exactly "1"; null or any other value gets the not-designated
        // background.
        if (isselect) {
            bjr_item.setBackgroundResource(R.drawable.yaodian_select);
        } else {
            if (!Utils.isNull(isOpen) && "1".equals(isOpen)) {
                bjr_item.setBackgroundResource(R.drawable.yaodian_shop);
            } else {
                bjr_item.setBackgroundResource(R.drawable.yaodian_undingdian);
            }
        }
        // 定位在指定经纬度上,设置所在的view区域
        bjr_item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 设置图像的大小
        return view;
    }

    public void initDetail(final DingdianStoreBean item) {
        // Recentres on the store at the current zoom. The logo path from the bean is appended to
        // the platform address; with no logo, a default drawable is shown.
        LatLng ll = new LatLng(item.getLatitude(), item.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(mBaiduMap.getMapStatus().zoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        if (!Utils.isNull(item.getLogoUrl())) {
            ImageLoader.getInstance().displayImage(RequestParams.getSubPlatformIp() + item.getLogoUrl(), mList_ico);
        } else {
            mList_ico.setImageResource(R.drawable.yaodian_default);
        }
        mName.setText("" + item.getPharmName());
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.call(getActivity(), item.getPhone1());
            }
        });
        mAddress.setText("" + item.getAddress());
        // The bean's distance is multiplied by 1000 before formatting. For example, a distance of
        // 1.5 is passed to getDistanceStr as 1500.
        mDistance.setText(Utils.getDistanceStr(item.getDistance() * 1000));

        // Feature badges come from substring checks on funlist. For example, "point,delivery"
        // shows the ding and song icons and hides fu. A null or empty funlist hides all three.
        String funlist = item.getFunlist();
        if (!Utils.isNull(funlist) && funlist.contains("point")) {
            mIv_ding.setVisibility(View.VISIBLE);
        } else {
            mIv_ding.setVisibility(View.GONE);
        }
        if (!Utils.isNull(funlist) && funlist.contains("yibao")) {
            mIv_fu.setVisibility(View.VISIBLE);
        } else {
            mIv_fu.setVisibility(View.GONE);
        }
        if (!Utils.isNull(funlist) && funlist.contains("delivery")) {
            mIv_song.setVisibility(View.VISIBLE);
        } else {
            mIv_song.setVisibility(View.GONE);
        }
        // The gou icon follows the same "1" rule as the open marker style.
        if (!Utils.isNull(item.getIsOpen()) && "1".equals(item.getIsOpen())) {
            mIv_gou.setVisibility(View.VISIBLE);
        } else {
            mIv_gou.setVisibility(View.GONE);
        }
        // The listener captures this item, so each call replaces the previous store's click
        // target. The detail screen gets the bean as the "data" extra.
        mBj_yaodiandetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("data", item);
                Utils.start_Activity(getActivity(), GouyaoDetailActivity.class, intent);
            }
        });
        mBj_yaodiandetail.setVisibility(View.VISIBLE);
        mBj_weikaitong.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.to_home) {
            // Returns to the user's cached position at zoom 14. It does nothing without a location
            // fix.
            BDLocation location = BaseApplication.getBaseApplication().getLocation();
            if (location == null) {
                return;
            }
            LatLng ll2 = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.zoom(14).target(ll2);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        } else if (id == R.id.search) {
            // The search field and the list text open the same list screen, and both are allowed
            // only after a search has returned stores.
            if (flag) {
                Utils.start_Activity(getActivity(), GouYaoListActivity.class);
            } else {
                Utils.showTipInfoEmpty();
            }
        } else if (id == R.id.tv_tolist) {
            if (flag) {
                Utils.start_Activity(getActivity(), GouYaoListActivity.class);
            } else {
                Utils.showTipInfoEmpty();
            }
        }
    }
}
