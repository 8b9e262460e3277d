/*
 * Shows one doctor's detail page. The doctor id, hospital id and department id arrive in the
 * launching intent. A server request fills the header and the follow count. A two-page ViewPager
 * holds a profile fragment and a schedule fragment, and both receive the same ids as arguments.
 * Header clicks and page swipes both end in itemleft or itemright, which restyle the headers and
 * set the pager page. The follow icon keeps its state in its view tag and sends a follow or
 * unfollow request, while the shown count is adjusted locally from the loaded DoctorBean.
 */
package com.my.qukanbing.ui.godoctor;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.DoctorBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicFragmentActivity;
import com.my.qukanbing.ui.godoctor.fragment.DoctorProfileFragment;
import com.my.qukanbing.ui.godoctor.fragment.DoctorTimeFragment;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DoctorDetailActivity extends BasicFragmentActivity implements
		View.OnClickListener {
	// 展示数据的集合
	private List<Fragment> listData = new ArrayList<Fragment>();
	// 适配器
	FragmentPagerAdapter fpAdapter;
	// 网络数据的合集
	ImageView img_back;
	TextView doctor_name, job;
	ImageView imageView;
	TextView hospital_name, department_name;
	// 按钮
	private ImageView mBut1;
	private ImageView mBut2;
	// 文字描述
	private TextView mCateText1;
	private TextView mCateText2;
	// 文字下的线条
	private TextView mTextLine1;
	private TextView mTextLine2;
	// 切换
	private ViewPager viewpager;
	// 左右的点击响应
	private LinearLayout channel1, channel2;

	// 关注
	private ImageView iffocus;
	private TextView attentionNum;

	// viewpager的子item
	DoctorProfileFragment dtProfileActivity;
	DoctorTimeFragment doctorItemActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctordetail);
		// 向Manager里放置activity
		AppManager.getInstance().addActivity(this);
		// Defaults to -1 when the intent carries no hospitalId; the two string ids are null when
		// absent.
		hospitalId = getIntent().getIntExtra("hospitalId", -1);
		doctorId = getIntent().getStringExtra("doctorId");
		departmentId = getIntent().getStringExtra("departmentId");
		// Views must be looked up before initView attaches listeners to them and before the
		// loadDoctor callback writes into them.
		findViewById();
		initView();
		loadDoctor();
		MobclickAgent.onEvent(DoctorDetailActivity.this, "guahao_list_regtime");
	}

	String departmentId;
	int hospitalId;
	String doctorId;
	/**
	 * Stays null until loadDoctor succeeds; initDataView and the follow-count updates in onClick
	 * skip their work while it is null.
	 */
	DoctorBean doctorBean;

	// 获取View
	public void findViewById() {
		img_back = (ImageView) findViewById(R.id.img_back);
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		job = (TextView) findViewById(R.id.job);
		imageView = (ImageView) findViewById(R.id.imageView);
		hospital_name = (TextView) findViewById(R.id.hospital_name);
		department_name = (TextView) findViewById(R.id.department_name);
		// 左
		mBut1 = (ImageView) findViewById(R.id.imageView1);
		mBut2 = (ImageView) findViewById(R.id.imageView2);
		// 文字
		mCateText1 = (TextView) findViewById(R.id.textView1);
		mCateText2 = (TextView) findViewById(R.id.textView2);
		// 文字下的代表线条
		mTextLine1 = (TextView) findViewById(R.id.Line1);
		mTextLine2 = (TextView) findViewById(R.id.Line2);
		// 左右切换
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// 左右点击
		channel1 = (LinearLayout) findViewById(R.id.channel1);
		channel2 = (LinearLayout) findViewById(R.id.channel2);
		// 关注
		iffocus = (ImageView) findViewById(R.id.iffocus);
		attentionNum = (TextView) findViewById(R.id.attentionNum);

	}

	// 放置资源
	public void initView() {
		img_back.setOnClickListener(this);
		dtProfileActivity = new DoctorProfileFragment();
		doctorItemActivity = new DoctorTimeFragment();
		// List order sets the page index: position 0 is the profile fragment and position 1 the
		// schedule fragment, matching the header handling in onPageSelected.
		listData.add(dtProfileActivity);
		listData.add(doctorItemActivity);
		// getItem attaches the intent's ids as arguments each time the adapter asks for a page, so
		// both fragments read the same doctor, hospital and department.
		fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return listData.size();
			}

			@Override
			public Fragment getItem(int position) {
				Bundle bundle = new Bundle();
				bundle.putString("doctorId", doctorId);
				bundle.putInt("hospitalId", hospitalId);
				bundle.putString("departmentId", departmentId);
				listData.get(position).setArguments(bundle);
				return listData.get(position);
			}
		};
		// The adapter is set and the page listener registered before the pager is moved to page 1,
		// so that move goes through onPageSelected and runs itemright to style the right header.
		viewpager.setAdapter(fpAdapter);
		// 监听viewpager的变化事件
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Any page other than 0 is treated as the right page; with two pages this covers
				// index 1.
				if (arg0 == 0) {
					itemleft();
				} else {
					itemright();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 默认显示右边页
		viewpager.setCurrentItem(1);
		channel1.setOnClickListener(this);
		channel2.setOnClickListener(this);
		// 关注点击响应
		iffocus.setOnClickListener(this);
	}

	// 左边默认显示
	public void itemleft() {
		// 点击之后左边图片变换位置
		mBut1.setImageResource(R.drawable.jianjie1);
		// Together with the line above, this resets both headers to the inactive icons, grey text
		// and grey lines; only then is the left header switched to the blue active look. itemright
		// mirrors this for the right header.
		mBut2.setImageResource(R.drawable.guahao1);
		// 点击之后左边文字变换
		mCateText1.setTextColor(Color.parseColor("#ABABAB"));
		mCateText2.setTextColor(Color.parseColor("#ABABAB"));
		// 点击之后置换分割线
		mTextLine1.setBackgroundColor(Color.parseColor("#EFEFEF"));
		mTextLine2.setBackgroundColor(Color.parseColor("#EFEFEF"));
		mBut1.setImageResource(R.drawable.jianjie);
		// 点击之后左边文字变换
		mCateText1.setTextColor(Color.parseColor("#5aace2"));
		// 点击之后置换分割线
		mTextLine1.setBackgroundColor(Color.parseColor("#5aace2"));
		// Runs from onPageSelected as well as from the header click, so after a swipe this asks
		// for the page that is already shown.
		viewpager.setCurrentItem(0);
	}

	// 右边默认显示
	public void itemright() {
		// 点击之后图片变换位置
		mBut1.setImageResource(R.drawable.jianjie1);
		mBut2.setImageResource(R.drawable.guahao1);
		// 点击之后文字变换
		mCateText1.setTextColor(Color.parseColor("#ABABAB"));
		mCateText2.setTextColor(Color.parseColor("#ABABAB"));
		// 点击之后置换分割线
		mTextLine1.setBackgroundColor(Color.parseColor("#EFEFEF"));
		mTextLine2.setBackgroundColor(Color.parseColor("#EFEFEF"));
		mBut2.setImageResource(R.drawable.guahao);
		// 点击之后右边文字变换
		mCateText2.setTextColor(Color.parseColor("#5aace2"));
		// 点击之后置换分割线
		mTextLine2.setBackgroundColor(Color.parseColor("#5aace2"));
		viewpager.setCurrentItem(1);
	}

	// 装载到资源文件中，包括doctor bean
	public void initDataView() {
		// Called from the loadDoctor success callback. The follow icon's tag set here lets onClick
		// tell the current state: 1 means followed and null means not followed.
		if (doctorBean != null) {
			doctor_name.setText(doctorBean.getName());
			job.setText(doctorBean.getSpecialtyName());
			hospital_name.setText(doctorBean.getHospitalName());
			department_name.setText(doctorBean.getDepartmentName());
			// The concatenation passes text rather than a number to setText.
			attentionNum.setText(doctorBean.getAttentionNum() + "");
			if (doctorBean.getIsAttention() == 1) {
				// 实心关注
				iffocus.setImageResource(R.drawable.focus);
				iffocus.setTag(1);
			} else {
				// 空心关注
				iffocus.setImageResource(R.drawable.unfocus);
				iffocus.setTag(null);
			}
			// 判断个人信息的url是否为空，为空就取默认的图像
			String url = doctorBean.getPhotoUrl();
			// When Utils.isNull reports the photo URL as missing, the bundled placeholder is shown
			// instead of loading an image.
			if (!Utils.isNull(url)) {
				ImageLoader.getInstance().displayImage(url, imageView,
						BaseApplication.options8);
			} else {
				imageView.setImageResource(R.drawable.no_doctor);
			}
		}
	}

	// 响应事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.channel1:
			itemleft();
			break;
		case R.id.channel2:
			itemright();
			break;
		case R.id.iffocus:// 需要登录，切换添加关注与取消关注
			// Follow toggling proceeds only when UserUtils.needLogined returns true.
			if (UserUtils.needLogined(this)) {
				Object tag = iffocus.getTag();
				// A non-null tag means the icon currently shows followed, so this branch unfollows
				// with request type 2 and the else branch follows with type 1. The icon and tag
				// flip at once, before the server answers.
				if (tag != null) {
					iffocus.setImageResource(R.drawable.unfocus);
					userAttentionRequest(2);
					iffocus.setTag(null);
					if (doctorBean != null) {
						// The count comes from the server's count and follow flag, not from the
						// value last shown. With a loaded count of 10 and isAttention 1,
						// unfollowing shows 9 and following again shows 10. With isAttention 0,
						// following shows 11 and unfollowing shows 10.
						if (doctorBean.getIsAttention() == 1) {
							attentionNum.setText((doctorBean.getAttentionNum() - 1)
									+ "");
						} else {
							attentionNum
									.setText(doctorBean.getAttentionNum() + "");
						}
					}
				} else {
					iffocus.setImageResource(R.drawable.focus);
					userAttentionRequest(1);
					iffocus.setTag(1);
					if (doctorBean != null) {
						if (doctorBean.getIsAttention() == 1) {
							attentionNum
									.setText(doctorBean.getAttentionNum() + "");
						} else {
							attentionNum.setText((doctorBean.getAttentionNum() + 1)
									+ "");
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载医生信息
	 */
	public void loadDoctor() {
		// 服务请求数据
		RequestParams params = new RequestParams(this, "DoctorName");
		params.put("doctorId", doctorId);
		// Posts the DoctorName request for doctorId. onBefore and onAfter bracket it with the
		// loading indicator, server-side failures show the message with its error code, and
		// transport errors go to showCookieBar.
		OkGo.post(RequestParams.getSubPlatformUrl()).tag(this)// 请求的tag, 用于取消对应的网络请求
				.params(params.getParams())
				.execute(new RequestCallback() {

					@Override
					public void onBefore(BaseRequest request) {
						showLoading("");
					}

					@Override
					public void onSuccess(ResponseBean jsonBean) {
						super.onSuccess(jsonBean);
						// Parses the response body into a DoctorBean. Only a non-null result
						// replaces doctorBean, refreshes the header and is handed to the profile
						// fragment.
						DoctorBean objlist = new Gson().fromJson(
								jsonBean.getResponse(),
								new TypeToken<DoctorBean>() {
								}.getType());
						if (objlist != null) {
							doctorBean = objlist;
							// 初始化数据
							initDataView();
							dtProfileActivity.setdata(doctorBean);
						}
					}

					@Override
					public void onFail(ResponseBean jsonBean) {
						Utils.showTipError(jsonBean.getMsg() + "("
								+ jsonBean.getErrorcode() + ")");
					}

					@Override
					public void onError(Call call, Response response,
							Exception e) {
						showCookieBar(DoctorDetailActivity.this);
					}

					@Override
					public void onAfter(String jsonBean, Exception e) {
						hideLoading();
					}
				});
	}

	/**
	 * 收藏医生
	 */
	public void userAttentionRequest(final int attentionCancelType) {
		// Reads the stored user for its id; onClick calls this only after the login check has
		// passed.
		User user = UserUtils.getUser(this);
		// 服务请求数据
		RequestParams params = new RequestParams(this, "UserAttention");
		params.put("userId", user.getUser().getUserId());
		// attentionType is always 1 from this screen and otherId is the doctor.
		// attentionCancelType is 1 to follow or 2 to unfollow, as passed by onClick.
		params.put("attentionType", 1);
		params.put("otherId", doctorId);
		params.put("attentionCancelType", attentionCancelType);
		OkGo.post(RequestParams.getSubPlatformUrl()).tag(this)// 请求的tag, 用于取消对应的网络请求
				.params(params.getParams())
				.execute(new RequestCallback() {

					@Override
					public void onBefore(BaseRequest request) {
						showLoading("");
					}

					@Override
					public void onSuccess(ResponseBean jsonBean) {
						super.onSuccess(jsonBean);
						// Success only shows the server message; the icon and count were already
						// changed in onClick and are not touched here.
						Utils.showTipSuccess(jsonBean.getMsg() + "");
					}

					@Override
					public void onFail(ResponseBean jsonBean) {
						Utils.showTipError(jsonBean.getMsg() + "("
								+ jsonBean.getErrorcode() + ")");
					}

					@Override
					public void onError(Call call, Response response,
							Exception e) {
						showCookieBar(DoctorDetailActivity.this);
					}

					@Override
					public void onAfter(String jsonBean, Exception e) {
						hideLoading();
					}
				});
	}
}
