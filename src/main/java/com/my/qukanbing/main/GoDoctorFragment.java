/*
 * Builds a home tab for reaching a doctor: an ad banner, a paged grid of feature tiles, a
 * recommended-doctor list, labels for the chosen hospital and department, and a notice line that
 * depends on the city. onCreateView binds the views and sets up the local widgets. On first
 * creation, onActivityCreated starts two server requests whose callbacks fill the banner and the
 * doctor adapter through the stored root view. onResume rebuilds the city-dependent parts when the
 * base class reports a city or hospital change. Fixed buttons go through onClick, while grid tiles
 * and doctor rows go through onItemClick; tiles are dispatched by their title strings and most
 * pass login and quasi-realname checks first.
 */
package com.my.qukanbing.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.Advertise;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.DoctorBean;
import com.my.qukanbing.bean.HospitalLocal;
import com.my.qukanbing.bean.MyGridViewBean;
import com.my.qukanbing.main.adapter.FamousDoctorAdapter;
import com.my.qukanbing.main.adapter.GridViewPagerAdapter;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.daozhen.ZhinengActivity;
import com.my.qukanbing.ui.godoctor.AppointListActivity;
import com.my.qukanbing.ui.godoctor.ChufangActivity;
import com.my.qukanbing.ui.godoctor.DepositActivity;
import com.my.qukanbing.ui.godoctor.DoctorDetailActivity;
import com.my.qukanbing.ui.godoctor.DoctorHomeActivity;
import com.my.qukanbing.ui.godoctor.HospitalActivity;
import com.my.qukanbing.ui.godoctor.ReportActivity;
import com.my.qukanbing.ui.godoctor.RoomActivity;
import com.my.qukanbing.ui.godoctor.SearchActivity;
import com.my.qukanbing.ui.godoctor.TakenoActivity;
import com.my.qukanbing.ui.godoctor.WaitingActivity;
import com.my.qukanbing.ui.mine.AttentionActivity;
import com.my.qukanbing.ui.saoyisao.SaoyisaoActivity;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.ui.zhuyuan.InputNum;
import com.my.qukanbing.util.TmpIntentUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.listview.ListViews;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.Call;
import okhttp3.Response;

public class GoDoctorFragment extends BasicMainFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout left_layout;
	private Banner banner;
	private Button btn_guahao;
	private LinearLayout goyiyuan, gokeshi;
	private ListViews listview_famousdoctor;
	private TextView sousuo, text_hospitalname, text_room, text_rollingads;
	ViewPager circleviewpager;
	/**
	 * 名医的适配器
	 */
	FamousDoctorAdapter famousDoctorAdapter;
	GridViewPagerAdapter gridViewPagerAdapter;
	/**
	 * Root view kept after inflation so the network callbacks can look up the progress bars and
	 * the empty-list text long after onCreateView returns.
	 */
	View view;

	CircleIndicator circleindicator;

	/**
	 * Scroll container whose focus handling is set in disableAutoScrollToBottom.
	 */
	ScrollView mScrollview_container;

	/**
	 * 创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The order matters: findView must fill the fields before initView dereferences them, and
		// initView creates gridViewPagerAdapter, which initGridviewPage then needs.
		view = inflater.inflate(R.layout.fragment_godoctor, container, false);
		findView(view);
		initView();
		rollingads();
		initGridviewPage();
		return view;
	}

	/**
	 * 后续操作
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Requests run only on a fresh creation; when the fragment is rebuilt from saved state,
		// the ads, doctors and hospital labels are not reloaded here.
		if (null == savedInstanceState) {
			AdvertiseSearchRequest();
			loadFamousDoctor();
			initHospitalView();
		}
	}

	public void findView(View view) {

		// RelativeLayout
		left_layout = (RelativeLayout) view.findViewById(R.id.left_layout);

		// Banner
		banner = (Banner) view.findViewById(R.id.banner);

		// TextView
		sousuo = (TextView) view.findViewById(R.id.sousuo);

		// ListView
		listview_famousdoctor = (ListViews) view.findViewById(R.id.listview_famousdoctor);

		text_rollingads = (TextView) view.findViewById(R.id.text_rollingads);

		// ViewPager
		circleviewpager = (ViewPager) view.findViewById(R.id.circleviewpager);
		circleindicator = (CircleIndicator) view.findViewById(R.id.circleindicator);

		// LinearLayout
		goyiyuan = (LinearLayout) view.findViewById(R.id.goyiyuan);
		text_hospitalname = (TextView) view.findViewById(R.id.text_hospitalname);

		gokeshi = (LinearLayout) view.findViewById(R.id.gokeshi);
		text_room = (TextView) view.findViewById(R.id.text_room);

		btn_guahao = (Button) view.findViewById(R.id.btn_guahao);

		// ScrollView
		mScrollview_container = (ScrollView) view.findViewById(R.id.scrollview_container);

	}

	public void initView() {
		// 选择医院
		goyiyuan.setOnClickListener(this);
		// 搜索
		sousuo.setOnClickListener(this);

		// The doctor list starts empty; loadFamousDoctor fills this adapter later from the server
		// response.
		famousDoctorAdapter = new FamousDoctorAdapter(getActivity());
		listview_famousdoctor.setAdapter(famousDoctorAdapter);
		listview_famousdoctor.setOnItemClickListener(this);

		gridViewPagerAdapter = new GridViewPagerAdapter(getActivity());
		// 选择医院
		goyiyuan.setOnClickListener(this);
		// 选择科室
		gokeshi.setOnClickListener(this);
		// 挂号
		btn_guahao.setOnClickListener(this);
		// 扫一扫
		left_layout.setOnClickListener(this);

		// Runs after the views are bound, because it configures mScrollview_container, which
		// findView sets.
		disableAutoScrollToBottom();
	}

	public void initGridviewPage() {
		// Passing this makes onItemClick the handler for every tile on each generated page, which
		// is why onItemClick also checks the item type.
		List<View> list = GridViewPagerAdapter.getViewPage(getActivity(), getItemList(), this);
		gridViewPagerAdapter.setView(list);
		circleviewpager.setAdapter(gridViewPagerAdapter);

		// The indicator is attached after the adapter is set, so it can count the pages the
		// adapter now holds.
		circleindicator.setViewPager(circleviewpager);

	}

	public void initBanner(List<Advertise> listbanners) {
		// An empty list leaves the banner untouched, so no styling or start happens without at
		// least one ad.
		if (listbanners.size() >= 1) {
			// 设置banner样式
			banner.setBannerStyle(1);
			// 设置图片加载器
			banner.setImageLoader(new GlideImageLoader());
			// 设置图片集合
			banner.setImages(listbanners);
			// nextInt(10) yields 0 to 9, which picks one of the branches below with equal chance;
			// for example, 2 selects CubeIn.
			int anim = new Random().nextInt(10);
			if (anim == 0) {
				banner.setBannerAnimation(Transformer.Accordion);
			} else if (anim == 1) {
				banner.setBannerAnimation(Transformer.BackgroundToForeground);
			} else if (anim == 2) {
				banner.setBannerAnimation(Transformer.CubeIn);
			} else if (anim == 3) {
				banner.setBannerAnimation(Transformer.CubeOut);
			} else if (anim == 4) {
				banner.setBannerAnimation(Transformer.Default);
			} else if (anim == 5) {
				banner.setBannerAnimation(Transformer.DepthPage);
			} else if (anim == 6) {
				banner.setBannerAnimation(Transformer.FlipHorizontal);
			} else if (anim == 7) {
				banner.setBannerAnimation(Transformer.FlipVertical);
			} else if (anim == 8) {
				banner.setBannerAnimation(Transformer.ForegroundToBackground);
			} else if (anim == 9) {
				banner.setBannerAnimation(Transformer.RotateDown);
			} else if (anim == 10) {
				banner.setBannerAnimation(Transformer.RotateUp);
			} else if (anim == 11) {
				banner.setBannerAnimation(Transformer.ScaleInOut);
			} else if (anim == 12) {
				banner.setBannerAnimation(Transformer.Stack);
			} else if (anim == 13) {
				banner.setBannerAnimation(Transformer.Tablet);
			} else if (anim == 14) {
				banner.setBannerAnimation(Transformer.ZoomIn);
			} else if (anim == 15) {
				banner.setBannerAnimation(Transformer.ZoomOut);
			} else if (anim == 16) {
				banner.setBannerAnimation(Transformer.ZoomOutSlide);
			} else {
				banner.setBannerAnimation(Transformer.Default);
			}
			// 设置自动轮播，默认为true
			banner.isAutoPlay(true);
			// 设置轮播时间
			banner.setDelayTime(3000);
			// 设置指示器位置（当banner模式中有指示器时）
			banner.setIndicatorGravity(6);

			// banner设置方法全部调用完毕时最后调用
			banner.start();
		}
	}

	/**
	 * Banner image loader: each item is expected to be an Advertise, whose image path is appended
	 * to the sub-platform address and loaded through Universal Image Loader with the shared
	 * options1 display settings.
	 */
	public class GlideImageLoader extends ImageLoader {
		@Override
		public void displayImage(Context context, Object obj, ImageView imageView) {
			if (obj != null && obj instanceof Advertise) {
				Advertise advertise = (Advertise) obj;
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(RequestParams.getSubPlatformIp() + advertise.getAdvertiseSrc(), imageView, BaseApplication.options1);

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			} else {
				// Any item that is not an Advertise, including null, shows the bundled logo
				// instead.
				imageView.setImageResource(R.drawable.logo);
			}

			// Applied in both branches, so every banner slot stretches its image to fill the view.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 扫一扫
			case R.id.left_layout:
				// && short-circuits, so the later checks are skipped once one returns false; the
				// scan screen opens only when all three return true.
				if (UserUtils.needLogined(getActivity()) && UserUtils.needQuasiRealname(getActivity()) && UserUtils.needRealname(getActivity())) {

					Utils.start_Activity(getActivity(), SaoyisaoActivity.class);
				}

				break;
			case R.id.sousuo:
				Utils.start_Activity(getActivity(), SearchActivity.class);
				break;
			case R.id.goyiyuan:
				UserUtils.getHospital(getActivity());
				Utils.start_Activity(getActivity(), HospitalActivity.class);
				break;
			case R.id.gokeshi:
				// Only an id above zero together with a department counts as a full choice;
				// anything less sends the user to pick a hospital first.
				HospitalLocal hospitalLocal = UserUtils.getHospital(getActivity());
				// 如果选择了医院 且选择了科室
				if (hospitalLocal.getHospitalId() > 0 && !Utils.isNull(hospitalLocal.getDepartmentId())) {
					Intent intent = new Intent(getActivity(), DoctorHomeActivity.class);
					intent.putExtra("hospitalId", hospitalLocal.getHospitalId());
					intent.putExtra("departmentId", hospitalLocal.getDepartmentId());
					Utils.start_Activity(getActivity(), intent);
				}
				else {
					Utils.start_Activity(getActivity(), HospitalActivity.class);
				}

				break;
			case R.id.btn_guahao:

				// Three-way choice: with a hospital and a department it goes to the doctor list,
				// with only a hospital to room selection, and otherwise to hospital selection. For
				// example, hospitalId 5 with no department opens RoomActivity with hospitalId 5.
				HospitalLocal h = UserUtils.getHospital(getActivity());
				// 如果选择了医院 且选择了科室
				if (h.getHospitalId() > 0 && !Utils.isNull(h.getDepartmentId())) {
					Intent intent = new Intent(getActivity(), DoctorHomeActivity.class);
					intent.putExtra("hospitalId", h.getHospitalId());
					intent.putExtra("departmentId", h.getDepartmentId());
					Utils.start_Activity(getActivity(), intent);
				}
				// 如果选择了医院 没有选择科室
				else if (h.getHospitalId() > 0) {
					Intent intent = new Intent(getActivity(), RoomActivity.class);
					intent.putExtra("hospitalId", h.getHospitalId());
					Utils.start_Activity(getActivity(), intent);
				}
				else {
					Utils.start_Activity(getActivity(), HospitalActivity.class);
				}
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void logined() {

	}

	@Override
	public void logout() {

	}

	@Override
	public void changeCity() {
		super.changeCity();
	}

	@Override
	public void changeHospital() {
		super.changeHospital();
	}

	@Override
	public void newmessage() {

	}

	/**
	 * 切换城市 切换医院 处理
	 * 
	 **/
	@Override
	public void onResume() {
		super.onResume();

		// A city change refreshes everything that depends on the city: the hospital labels, ads,
		// doctors, tile set (the optional tile depends on the city's applist) and notice text.
		if (isChangeCity()) {
			initHospitalView();
			AdvertiseSearchRequest();
			loadFamousDoctor();
			initGridviewPage();
			rollingads();

		}
		// Both flags are read before closePageflag runs; when both are set, initHospitalView runs
		// twice, which is harmless because it only resets two labels.
		if (isChangeHospital()) {
			initHospitalView();
		}
		closePageflag();
	}

	/**
	 * 设置 选中的医院信息
	 **/
	public void initHospitalView() {

		HospitalLocal hospitalLocal = UserUtils.getHospital(getActivity());
		// When Utils.isNull reports the name missing, the label is blanked so a stale name is not
		// left showing from a previous hospital.
		text_hospitalname.setText(Utils.isNull(hospitalLocal.getHospitalName()) ? "" : hospitalLocal.getHospitalName());
		text_room.setText(Utils.isNull(hospitalLocal.getDepartmentName()) ? "" : hospitalLocal.getDepartmentName());
	}

	/**
	 * 滚动的文字
	 */
	public void rollingads() {
		City city = UserUtils.getCity(getActivity());

		// 南宁上线
		if (TextUtils.equals("450100", city.getCityId())) {
			text_rollingads.setVisibility(View.VISIBLE);
			text_rollingads.setText("南宁人不可不知的社保卡神秘技能已经上线，戳我来看！");
			// setOnClickListener replaces any earlier listener, so calling this again after a city
			// change leaves only the handler for the current city.
			text_rollingads.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(getActivity(), WebTbsActivity.class);
					intent.putExtra("url", "http://healthportal.example/more/newfun/20170912/index.html");
					intent.putExtra("titlename", "项目简介");
					intent.putExtra("showtitle", true);
					Utils.start_Activity(getActivity(), intent);
				}
			});

		}
		// 梧州上线
		else if (TextUtils.equals("450400", city.getCityId())) {
			text_rollingads.setVisibility(View.VISIBLE);
			text_rollingads.setText("撸起袖子加油干,梧州又一惠民项目上线啦!");
			text_rollingads.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent(getActivity(), WebTbsActivity.class);
					intent.putExtra("url", "http://healthportal.example/more/wuzhou_online/index.htm");
					intent.putExtra("titlename", "项目简介");
					intent.putExtra("showtitle", true);
					Utils.start_Activity(getActivity(), intent);
				}
			});
		}
		else {
			// Hiding the view here is needed because the notice may have been shown for a previous
			// city.
			text_rollingads.setVisibility(View.GONE);
		}

	}

	// 定义监听器
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both the doctor list and every grid page send clicks here, so the item's type decides
		// the action instead of the parent view.
		Object obj = parent.getAdapter().getItem(position);
		if (obj != null && obj instanceof MyGridViewBean) {
			MyGridViewBean gridView = (MyGridViewBean) obj;
			gridviewItemClick(gridView);
		}
		else if (obj != null && obj instanceof DoctorBean) {
			DoctorBean doctorBean = (DoctorBean) obj;
			Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
			intent.putExtra("hospitalId", doctorBean.getHospitalId());
			// The doctor id is passed as a String, while the hospital and department ids keep
			// their bean types; the detail screen must read each extra with the matching type.
			intent.putExtra("doctorId", doctorBean.getDoctorId() + "");
			intent.putExtra("departmentId", doctorBean.getDepartmentId());
			Utils.start_Activity(getActivity(), intent);
		}
	}

	public void AdvertiseSearchRequest() {
		initBanner(new ArrayList<Advertise>());
		// Requests the first page of up to ten ads for advertiseId 1; "AdvertiseSearch" is the
		// operation name handed to RequestParams.
		RequestParams requestParams = new RequestParams(getActivity(), "AdvertiseSearch");
		requestParams.put("pageNum", "1");
		requestParams.put("pageSize", "10");
		requestParams.put("advertiseId", 1);
		// Tagging with the fragment groups this request under it, so OkGo can cancel it by tag.
		OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(requestParams.getParams()).execute(new RequestCallback() {

			@Override
			public void onBefore(BaseRequest request) {
				// The spinner shown here is hidden again in onAfter.
				view.findViewById(R.id.adprogressBar).setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseBean jsonBean) {
				super.onSuccess(jsonBean);
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the List<Advertise> element type at
				// runtime, which Gson needs to build Advertise objects rather than generic maps.
				List<Advertise> objlist = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<Advertise>>() {
				}.getType());
				initBanner(objlist);
			}

			@Override
			public void onFail(ResponseBean jsonBean) {
				// The tip joins the message and code, so message "busy" with code 500 shows
				// "busy(500)".
				Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
			}

			@Override
			public void onAfter(String s, Exception e) {
				view.findViewById(R.id.adprogressBar).setVisibility(View.GONE);
			}

		});
	}

	public void loadFamousDoctor() {
		// The list is cleared at once and again in onBefore, so old doctors vanish as soon as a
		// reload starts, for example after a city change.
		famousDoctorAdapter.clearData();
		RequestParams requestParams = new RequestParams(getActivity(), "recommondDoctor");
		OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(requestParams.getParams()).execute(new RequestCallback() {
			@Override
			public void onBefore(BaseRequest request) {
				famousDoctorAdapter.clearData();
				// The empty-state text is hidden while loading so it is not shown together with
				// the spinner.
				view.findViewById(R.id.famousdoctortext_emptyview).setVisibility(View.GONE);
				view.findViewById(R.id.famousdoctorprogressBar).setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseBean jsonBean) {
				super.onSuccess(jsonBean);
				Gson gson = new Gson();
				List<DoctorBean> objlist = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<DoctorBean>>() {
				}.getType());
				// Only the adapter data is set here; the list height and the empty state are
				// decided in onAfter from the adapter count.
				famousDoctorAdapter.setData(objlist);
			}

			@Override
			public void onFail(ResponseBean jsonBean) {
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
			}

			@Override
			public void onAfter(String s, Exception e) {
				view.findViewById(R.id.famousdoctorprogressBar).setVisibility(View.GONE);
				// 如果适配器有数据 显示列表数据，没有则显示提示信息
				if (famousDoctorAdapter.getCount() > 0) {
					view.findViewById(R.id.famousdoctortext_emptyview).setVisibility(View.GONE);
					// The height helper runs only after rows exist, so it measures the loaded
					// doctors rather than an empty list.
					Utils.setListViewHeightBasedOnChildren(listview_famousdoctor);
				}
				else {
					view.findViewById(R.id.famousdoctortext_emptyview).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public List<MyGridViewBean> getItemList() {
		// The titles here are also the keys gridviewItemClick matches on; renaming a title in one
		// place without the other leaves that tile doing nothing.
		List<MyGridViewBean> ls = new ArrayList<MyGridViewBean>();

		ls.add(new MyGridViewBean("智能导诊", R.drawable.home_1daozhen, false));
		ls.add(new MyGridViewBean("我的关注", R.drawable.home_2guanzhu, false));
		ls.add(new MyGridViewBean("我的挂号", R.drawable.home_3yuyue, false));
		ls.add(new MyGridViewBean("候诊排队", R.drawable.home_4houzhen, false));
		ls.add(new MyGridViewBean("门诊缴费", R.drawable.home_5jiaofei, false));
		ls.add(new MyGridViewBean("查检查报告", R.drawable.home_6baogao, false));
		ls.add(new MyGridViewBean("电子社保卡", R.drawable.home_7shebaoka, false));
		ls.add(new MyGridViewBean("住院押金", R.drawable.home_8xieyi, false));

		City city = UserUtils.getCity(getActivity());
		// The ninth tile appears only when the current city's applist contains "takeno", so the
		// tile count is eight or nine.
		if (city.getApplist().contains("takeno")) {
			ls.add(new MyGridViewBean("门诊取号", R.drawable.home_tab_quhao, false));
		}
		return ls;
	}

	/**
	 * 处理点击事件
	 * 
	 * @param gridViewBean
	 */
	public void gridviewItemClick(MyGridViewBean gridViewBean) {
		City city = UserUtils.getCity(getActivity());
		String name = gridViewBean.getTitle();
		// Only the first tile opens without any login or real-name check.
		if ("智能导诊".equals(name)) {
			Utils.start_Activity(getActivity(), ZhinengActivity.class);
		}
		else if ("我的关注".equals(name)) {
			// When a check returns false, only the tile title is recorded through TmpIntentUtil
			// and no screen is opened from here; this tile checks login only.
			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("我的关注");
			}
			else {
				Utils.start_Activity(getActivity(), AttentionActivity.class);
			}
		}
		else if ("我的挂号".equals(name)) {
			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("我的挂号");
			}
			else if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("我的挂号");
			}
			else {
				Utils.start_Activity(getActivity(), AppointListActivity.class);
			}
		}
		else if ("候诊排队".equals(name)) {
			// For city id 450900, this tile shows an info tip before any login check, so no login
			// prompt or screen follows.
			if ("450900".equals(city.getCityId())) {
				Utils.showTipInfoEmpty();
			}
			else if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("候诊排队");
			}
			else if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("候诊排队");
			}
			else {
				Utils.start_Activity(getActivity(), WaitingActivity.class);
			}
		}
		else if ("门诊缴费".equals(name)) {
			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("门诊缴费");
			}
			else if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("门诊缴费");
			}
			else {
				Utils.start_Activity(getActivity(), ChufangActivity.class);
			}
		}
		else if ("查检查报告".equals(name)) {
			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("查检查报告");
			}
			else if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("查检查报告");
			}
			else {
				Utils.start_Activity(getActivity(), ReportActivity.class);
			}
		}
		else if ("电子社保卡".equals(name)) {
			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("电子社保卡");
			}
			else if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("电子社保卡");
			}
			else {
				Utils.start_Activity(getActivity(), SheBaoKaActivity.class);
			}
		}
		else if ("住院押金".equals(name)) {

			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("住院押金");
			}
			else if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("住院押金");
			}
			else {
				// After both checks pass, city id 450900 uses the InputNum screen, while other
				// cities use DepositActivity.
				if ("450900".equals(city.getCityId())) {
					Utils.start_Activity(getActivity(), InputNum.class);
				}
				else {
					Utils.start_Activity(getActivity(), DepositActivity.class);
				}
			}
		}
		else if ("门诊取号".equals(name)) {
			// This tile exists only when getItemList added it, so this branch is reached only in
			// cities whose applist has "takeno".
			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("门诊取号");
			}
			else if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("门诊取号");
			}
			else {
				Utils.start_Activity(getActivity(), TakenoActivity.class);

			}
		}

	}

	private void disableAutoScrollToBottom() {
		// With FOCUS_BEFORE_DESCENDANTS and focusability set, the scroll view takes focus before
		// its children, so a child gaining focus during layout does not pull the scroll position
		// down.
		mScrollview_container.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		mScrollview_container.setFocusable(true);
		mScrollview_container.setFocusableInTouchMode(true);
		mScrollview_container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching moves focus back onto the container, and returning false lets the touch
				// continue to normal scrolling and child clicks.
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

}
