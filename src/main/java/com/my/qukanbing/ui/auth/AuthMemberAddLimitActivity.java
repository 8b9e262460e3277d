/*
 * Read-only review screen that the first add screen opens when its authorize call returns an
 * addResult starting with "Z". onCreate copies the forwarded extras into fields, and initView
 * renders them. The confirm button resends authorize with isuplimit 1. Success opens the success
 * screen, posts a FamilyMembers add carrying that same flag and finishes. Any failure opens the
 * failure screen with the server message, without looking at addResult.
 */
package com.my.qukanbing.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

public class AuthMemberAddLimitActivity extends BasicActivity implements OnClickListener {
	private TextView mTitletext;
	private ImageView mBtn_back;
	private TextView mEt_username;
	private RelativeLayout mRl_ifcanbao;
	private TextView mTv_ifcanbao;
	private LinearLayout mLl_canbao;
	private RelativeLayout mRl_xianzhong;
	private TextView mTv_xianzhong;
	private TextView mEt_cardId;
	private RelativeLayout mRl_relation;
	private TextView mTv_relation;
	private TextView mEt_cardNo;
	private Button mBtn_sure;
	private LinearLayout mLl_no_canbao;
	/**
	 * These hold the intent extras; they are read in onCreate before initView uses them.
	 */
	String userName;
	String cardNo;
	String relation;
	String agency;
	String insureType;
	String socialCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_authmember_add_limit);

		userName = getIntent().getStringExtra("userName");
		cardNo = getIntent().getStringExtra("cardNo");
		relation = getIntent().getStringExtra("relation");
		agency = getIntent().getStringExtra("agency");
		insureType = getIntent().getStringExtra("insureType");
		socialCard = getIntent().getStringExtra("socialCard");

		findById();

		initView();

		MobclickAgent.onEvent(this, "yibao__auth_add");
	}

	private void findById() {
		mTitletext = (TextView) findViewById(R.id.titletext);
		mBtn_back = (ImageView) findViewById(R.id.btn_back);
		mEt_username = (TextView) findViewById(R.id.et_username);
		mRl_ifcanbao = (RelativeLayout) findViewById(R.id.rl_ifcanbao);
		mTv_ifcanbao = (TextView) findViewById(R.id.tv_ifcanbao);
		mLl_canbao = (LinearLayout) findViewById(R.id.ll_canbao);
		mRl_xianzhong = (RelativeLayout) findViewById(R.id.rl_xianzhong);
		mTv_xianzhong = (TextView) findViewById(R.id.tv_xianzhong);
		mEt_cardId = (TextView) findViewById(R.id.et_cardId);
		mRl_relation = (RelativeLayout) findViewById(R.id.rl_relation);
		mTv_relation = (TextView) findViewById(R.id.tv_relation);
		mEt_cardNo = (TextView) findViewById(R.id.et_cardNo);
		mBtn_sure = (Button) findViewById(R.id.btn_sure);
		mLl_no_canbao = (LinearLayout) findViewById(R.id.ll_no_canbao);
	}

	private void initView() {
		mTitletext.setText("核对信息");
		// Concatenating with "" turns a missing extra into the visible text "null".
		mEt_username.setText(userName + "");
		mEt_cardId.setText(cardNo + "");
		// Shows the agency extra, which the first screen sets to "是", in the ifcanbao row.
		mTv_ifcanbao.setText(agency + "");
		mTv_xianzhong.setText(insureType + "");
		mTv_relation.setText(relation + "");
		// An empty or missing social card number is shown as "无".
		mEt_cardNo.setText(Utils.isNull(socialCard) ? "无" : socialCard);
		mBtn_back.setOnClickListener(this);
		// Listeners are set on the three rows, but onClick only handles btn_back and btn_sure, so
		// taps on the rows fall through the switch.
		mRl_ifcanbao.setOnClickListener(this);
		mRl_xianzhong.setOnClickListener(this);
		mRl_relation.setOnClickListener(this);
		mBtn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			// Runs AppManager's killAllActivity before finishing, whereas the first screen's back
			// button only finishes itself.
			AppManager.getInstance().killAllActivity();
			finish();
			break;
		case R.id.btn_sure:
			// Agency is sent as "一卡通APP" again, not the "是" held in the agency field.
			authorize01Request(userName, cardNo, relation, "一卡通APP", insureType, socialCard);
			break;
		}

	}

	/**
	 * Same request shape as the first screen, except isuplimit is 1.
	 */
	public void authorize01Request(final String userName, final String cardNo, final String relation, final String agency, final String insureType, final String socialCard) {
		User user = UserUtils.getUser(this);

		RequestParams params = new RequestParams(this, "authorize");
		params.put("userNo", user.getRealUserInfo().getUserNo() + "");
		params.put("funCode", "01");
		params.put("userName", userName);
		params.put("cardNo", cardNo);
		params.put("relation", relation);
		params.put("agency", agency);
		params.put("insureType", insureType);
		params.put("socialCard", socialCard);
		params.put("isuplimit", 1);

		OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				showLoading("");
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				hideLoading();
			}

			public void onSuccess(ResponseBean jsonBean) {
				Utils.start_Activity(AuthMemberAddLimitActivity.this, AuthSuccessActivity.class);
				// Unlike the first screen's version, this passes isuplimit through to
				// FamilyMembers, always 1 at this call site, matching the authorize request.
				addFamilyMember(cardNo, userName, "", relation, 1);
				finish();
			}

			// Every failure goes straight to the failure screen with the server message, and this
			// screen stays open.
			public void onFail(ResponseBean jsonBean) {
				String msg = jsonBean.getMsg();
				Intent intent = new Intent(AuthMemberAddLimitActivity.this, AuthFailActivity.class);
				intent.putExtra("msg", msg);
				startActivity(intent);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				Utils.showTipEmpty();
			}
		});
	}

	/**
	 * Same FamilyMembers add as the first screen, with the extra isuplimit parameter.
	 */
	private void addFamilyMember(String cardId, String patientName, String mobile, String relation, int isUplimit) {
		RequestParams params = new RequestParams(this, "FamilyMembers");
		params.put("action", "add");
		params.put("authorize", 1);
		params.put("relation", relation);
		params.put("mobile", mobile);
		params.put("patientName", patientName);
		params.put("cardId", cardId);
		params.put("headNo", 0);
		params.put("isuplimit", isUplimit);
		OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams()).execute(new RequestCallback() {
			@Override
			public void onSuccess(ResponseBean jsonBean) {
				super.onSuccess(jsonBean);
			}

			@Override
			public void onFail(ResponseBean jsonBean) {
			}

			@Override
			public void onError(Call call, Response jsonBean, Exception e) {
				Utils.showTipEmpty();
			}

			@Override
			public void onBefore(BaseRequest request) {
				showLoading("");
			}

			public void onAfter(String s, Exception e) {
				hideLoading();
			}
		});
	}

	/**
	 * Finishes this activity without the killAllActivity call made in onClick's btn_back branch.
	 */
	public void back(View view) {
		finish();
	}

}
