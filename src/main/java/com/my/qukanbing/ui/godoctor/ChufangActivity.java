/*
 * Shows the outpatient prescription fees a patient owes at one hospital and lets one fee be chosen
 * for payment. On creation a HospitalDialog loads the hospital list; its callbacks show the
 * hospital name and then start a fee search through OkGo. The fee search fills a RecipeAdapter.
 * Choosing another hospital, switching family member or pulling to refresh clears the adapter and
 * searches again. After each load, updateFootView attaches either the total-and-pay footer or an
 * empty footer, and the pay button opens ChufangPayActivity with the hospital, the selected fee
 * and the member.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.FamilyMember;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.CommonResultHisFeeActivity;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.familyMember.SwitchFamilyMemberActivity;
import com.my.qukanbing.ui.godoctor.adapter.RecipeAdapter;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.HospitalDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 缴费处方界面
 */
public class ChufangActivity extends BasicActivity implements HospitalDialog.HospitalCallback,
		View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, RecipeAdapter.OnFeeInterface {
	TextView titletext, userName, text_age, hospital_name;
	ImageView btn_back;
	BGARefreshLayout mRefreshLayout;
	ExpandableListView expandableListView;
	RecipeAdapter adapter;
	/**
	 * emptyview is only attached by updateFootView, and only when the adapter has no groups;
	 * chufangfoot and emptyview replace each other.
	 */
	View emptyview, headview, chufangfoot;
	private Button btn_switch_member;
	private Button mJiesuan;
	private TextView mTotal_money;
	private User user;
	ProgressBar hospital_progressbar;
	/**
	 * Stays null until a member is returned from SwitchFamilyMemberActivity; while null, fee
	 * searches use the logged-in user's own member and real-name data.
	 */
	private FamilyMember familyMember;
	HospitalDialog hospitalDialog;

	/**
	 * findView and initView must run before the dialog is created, because the dialog's callbacks
	 * write to hospital_name and hospital_progressbar, which initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chufang);
		AppManager.getInstance().addActivity(this);
		findView();
		initView();
		hospitalDialog = new HospitalDialog(this, this);
		hospitalDialog.setScence("payment");
		// When the hospital list has loaded, firstLoad starts the first fee search.
		hospitalDialog.hospitalRequest();
		MobclickAgent.onEvent(this, "jiaofei_list_fees");
	}

	public void findView() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);
		mRefreshLayout.setDelegate(this);
		Utils.setBGAViewHolder(this, mRefreshLayout,true,true);
	}

	public void initView() {
		titletext.setText("门诊缴费");
		btn_back.setOnClickListener(this);
		// This user is the fallback for the header name, the switch-member intent and the search
		// parameters whenever familyMember is null.
		user = UserUtils.getUser(this);

		headview = View.inflate(this, R.layout.item_hospitaltool, null);
		userName = (TextView) headview.findViewById(R.id.patientName);
		btn_switch_member = (Button) headview
				.findViewById(R.id.btn_switch_member);
		btn_switch_member.setVisibility(View.VISIBLE);
		text_age = (TextView) headview.findViewById(R.id.age);
		hospital_name = (TextView) headview.findViewById(R.id.hospital_name);
		hospital_progressbar = (ProgressBar) headview
				.findViewById(R.id.hospital_progressbar);
		// The empty-string concatenation turns a null name into the text "null" rather than
		// throwing.
		userName.setText("" + user.getFamilyMember().getPatientName());
		btn_switch_member.setOnClickListener(this);
		text_age.setText(""
				+ IDCardUtil.getAge(user.getFamilyMember().getCardId()));
		hospital_name.setOnClickListener(this);
		adapter = new RecipeAdapter(this, this);
		expandableListView.setAdapter(adapter);
		expandableListView.addHeaderView(headview);
		// 底部view
		chufangfoot = View.inflate(this, R.layout.activity_chufangfoot, null);
		mTotal_money = (TextView) chufangfoot.findViewById(R.id.total_money);
		mJiesuan = (Button) chufangfoot.findViewById(R.id.jiesuan);
		// The footer is attached here once; updateFootView later swaps it with emptyview after
		// each load.
		expandableListView.addFooterView(chufangfoot);
		mJiesuan.setOnClickListener(this);

		emptyview = View.inflate(this, R.layout.activity_chufangempty, null);

	}

	/**
	 * Runs after a member switch: it refreshes the header and drops the previous member's fees
	 * before reloading. Demo mode fills test data locally instead of calling the server.
	 */
	private void initData(FamilyMember familyMember) {
		userName.setText(familyMember.getPatientName());
		text_age.setText("" + IDCardUtil.getAge(familyMember.getCardId()));
		adapter.clearData();
		if (Constants.demoModel) {
			adapter.testData();
			Utils.endBGA(mRefreshLayout);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			updateFootView();
		} else {
			hospitalFeeSearchRequest();
		}
	}

	/**
	 * Hides the hospital name and shows its spinner while a request is running.
	 */
	@Override
	public void onBefore(BaseRequest request) {
		hospital_name.setVisibility(View.GONE);
		hospital_progressbar.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs for the hospital picked first; it restores the name view and triggers the first fee
	 * load.
	 */
	@Override
	public void firstLoad(Hospital hospital) {
		hospital_name.setVisibility(View.VISIBLE);
		hospital_progressbar.setVisibility(View.GONE);
		hospital_name.setText("" + hospital.getName());
		if (Constants.demoModel) {
			adapter.testData();
			Utils.endBGA(mRefreshLayout);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			updateFootView();
		} else {
			hospitalFeeSearchRequest();
		}
	}

	/**
	 * A newly picked hospital clears the old fees so they are not shown under the new name.
	 */
	@Override
	public void changeHospital(Hospital hospital) {
		hospital_name.setText("" + hospital.getName());
		adapter.clearData();
		if (Constants.demoModel) {
			adapter.testData();
			Utils.endBGA(mRefreshLayout);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			updateFootView();
		} else {
			hospitalFeeSearchRequest();
		}
	}

	@Override
	public void onFail(ResponseBean jsonBean) {
		Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode()
				+ ")");
	}

	@Override
	public void onError(Call call, Response response, Exception e) {
		Utils.showTipEmpty();
	}

	/**
	 * The fee-search callback does the cleanup once a hospital is known, so this only resets the
	 * spinner, the refresh state and the footer when no hospital was obtained.
	 */
	@Override
	public void onAfter(String body, Exception e) {
		if (hospitalDialog == null || hospitalDialog.getHospital() == null) {
			hospital_progressbar.setVisibility(View.GONE);
			hospital_name.setVisibility(View.VISIBLE);
			Utils.endBGA(mRefreshLayout);
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			updateFootView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hospital_name:
			hospitalDialog.show();
			break;
		case R.id.jiesuan:
			jiesuan();
			break;
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_switch_member:
			// Passes the name currently shown: the chosen member if one is set, else the account's
			// own member.
			Intent intent = new Intent(this,
					SwitchFamilyMemberActivity.class);
			if (familyMember != null) {
				intent.putExtra("familyMemberName",
						familyMember.getPatientName());
			} else {
				intent.putExtra("familyMemberName",
						user.getFamilyMember().getPatientName());
			}
			Utils.startActivityForResult(this, intent, 1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode. Result 1 carries the chosen FamilyMember;
		// result 10 opens the fee result screen.
		switch (resultCode) {
		case 1:
			familyMember = (FamilyMember) data
					.getSerializableExtra("FamilyMember");
			if (familyMember != null) {
				initData(familyMember);
			}
			break;
		case 10:
			Intent intent = new Intent(this, CommonResultHisFeeActivity.class);
			Utils.start_Activity(this, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when no hospital is loaded. When none of the fees is selected, it shows a tip
	 * and stops. familyMember may be passed on as null.
	 */
	public void jiesuan() {
		Hospital hospital = hospitalDialog.getHospital();
		if (hospital != null) {
			HospitalFee hospitalFee = adapter.getFirstSelectItem();
			if (hospitalFee == null) {
				Utils.showTipError("请选择缴费处方");
				return;
			}
			Intent intent = new Intent(this, ChufangPayActivity.class);
			intent.putExtra("hospital", hospital);
			intent.putExtra("hospitalFee", hospitalFee);
			intent.putExtra("familyMember", familyMember);
			Utils.start_Activity(this, intent);
		}
	}

	/**
	 * Without a hospital there is nothing to search, so the refresh is ended and the empty footer
	 * is shown.
	 */
	@Override
	public void onBGARefreshLayoutBeginRefreshing(
			BGARefreshLayout bgaRefreshLayout) {
		adapter.clearData();
		if (hospitalDialog.getHospital() == null) {
			Utils.endBGA(mRefreshLayout);
			updateFootView();
			return;
		}
		hospitalFeeSearchRequest();
	}

	/**
	 * Returning false turns off load-more, because the search asks for a single page of up to 100
	 * fees.
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout bgaRefreshLayout) {
		return false;
	}

	/**
	 * 门诊处方查询
	 */
	public void hospitalFeeSearchRequest() {
		final Hospital hospital = hospitalDialog.getHospital();
		if (hospital != null) {
			User user = UserUtils.getUser(this);
			RequestParams params = new RequestParams(this,
					"HospitalFeeSearch");
			params.put("mobileNo", user.getUser().getMobileNo());
			params.put("pageNum", 1);
			params.put("pageSize", 100);
			params.put("hospitalId", hospital.getHospitalId());
			if (familyMember != null) {// 如果不为空，则使用选择的家人的信息
				params.put("bindFlag", 0);
				params.put("medicareType", 0);
				params.put("visitCardNum", "");
				params.put("cardinfo", "");
				params.put("patientName", familyMember.getPatientName());
				params.put("cardId", familyMember.getCardId());
			} else {
				params.put("bindFlag", UserUtils.isRealname(this) ? 1 : 0);
				params.put("medicareType", user.getRealUserInfo().getMedicareType());
				params.put("visitCardNum", user.getRealUserInfo().getVisitcardNum());
				params.put("cardinfo", user.getRealUserInfo().getCardinfo());
				params.put("patientName", user.getFamilyMember().getPatientName());
				params.put("cardId", user.getFamilyMember().getCardId());
			}
			// Tagging with the activity groups this request under that tag in OkGo.
			OkGo.post(RequestParams.getSubPlatformUrl())
					.tag(this).params(params.getParams())
					.execute(new RequestCallback() {
						@Override
						public void onBefore(BaseRequest request) {
							findViewById(R.id.progressBar).setVisibility(
									View.VISIBLE);
							// Both footers are removed during loading, so neither the old total
							// nor the empty hint shows beside stale data.
							if (expandableListView.getFooterViewsCount() > 0) {
								expandableListView.removeFooterView(emptyview);
								expandableListView
										.removeFooterView(chufangfoot);
							}
						}

						@Override
						public void onSuccess(ResponseBean jsonBean) {
							super.onSuccess(jsonBean);
							// The response item is a JSON array turned into the list of
							// HospitalFee the adapter shows.
							List<HospitalFee> objlist = new Gson().fromJson(
									jsonBean.getResponseItem(),
									new TypeToken<List<HospitalFee>>() {
									}.getType());
							adapter.setData(objlist);
						}

						@Override
						public void onFail(ResponseBean jsonBean) {
							Utils.showTipError(jsonBean.getMsg()
									+ "(" + jsonBean.getErrorcode() + ")");
						}

						@Override
						public void onError(Call call, Response response,
								Exception e) {
							Utils.showTipEmpty();
						}

						// Runs after success, failure or error alike, so the refresh always ends
						// and the footer matches whatever the adapter now holds.
						@Override
						public void onAfter(String body, Exception e) {
							Utils.endBGA(mRefreshLayout);
							findViewById(R.id.progressBar).setVisibility(
									View.GONE);
							updateFootView();
						}
					});

		}
	}

	/**
	 * Only one fee is selected at a time, so the total shows that fee's settle amount, not a sum.
	 */
	@Override
	public void onFeeChange(int position, HospitalFee fee) {
		adapter.setSetlectPosition(position);
		mTotal_money.setText("" + fee.getSettleAmount());
	}

	/**
	 * Both footers are removed before one is added back, so at most one is ever attached. For
	 * example, 3 groups give chufangfoot and 0 groups give emptyview.
	 */
	public void updateFootView() {
		if (expandableListView.getFooterViewsCount() > 0) {// 删除原来的
			expandableListView.removeFooterView(emptyview);
			expandableListView.removeFooterView(chufangfoot);
		}
		if (adapter.getGroupCount() > 0) {
			expandableListView.addFooterView(chufangfoot);
		} else {
			expandableListView.addFooterView(emptyview);
		}
	}
}
