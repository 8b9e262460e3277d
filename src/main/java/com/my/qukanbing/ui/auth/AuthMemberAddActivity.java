/*
 * Collects a family member's name, ID number, insurance type, relation and optional social card
 * number, checks the required ones, and after a confirmation dialog posts an "authorize" request
 * with funCode "01" and isuplimit 0. Each of the three picker rows opens a dialog fragment whose
 * item click writes the choice into the row's TextView and hands the fragment to postDelayed for
 * dismissal. onDestroy cancels the pending dismissal. The request callback picks the next screen:
 * on success, or a failure whose addResult starts with "Y", it opens the success screen, posts a
 * FamilyMembers add and finishes. A result starting with "Z" forwards the entered values to
 * AuthMemberAddLimitActivity, and one starting with "N" opens the failure screen.
 */
package com.my.qukanbing.ui.auth;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AuthMemberAddActivity extends BasicActivity implements OnClickListener {
	private TextView mTitletext;
	private ImageView mBtn_back;
	private EditText mEt_username;
	private RelativeLayout mRl_ifcanbao;
	private TextView mTv_ifcanbao;
	private LinearLayout mLl_canbao;
	private RelativeLayout mRl_xianzhong;
	private TextView mTv_xianzhong;
	private EditText mEt_cardId;
	private RelativeLayout mRl_relation;
	private TextView mTv_relation;
	private EditText mEt_cardNo;
	private Button mBtn_sure;
	private LinearLayout mLl_no_canbao;
	private String cardId;
	private String patientName;
	/**
	 * Together with runnable, holds only the most recent delayed dismissal; each postDelayed call
	 * replaces both, so onDestroy can cancel just that last one.
	 */
	private Handler handler;
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_authmember_add);

		// Must run before initView, which dereferences every view field this assigns.
		findById();

		initView();

		MobclickAgent.onEvent(this,"yibao__auth_add");
	}

	private void findById() {
		mTitletext = (TextView) findViewById(R.id.titletext);
		mBtn_back = (ImageView) findViewById(R.id.btn_back);
		mEt_username = (EditText) findViewById(R.id.et_username);
		mRl_ifcanbao = (RelativeLayout) findViewById(R.id.rl_ifcanbao);
		mTv_ifcanbao = (TextView) findViewById(R.id.tv_ifcanbao);
		mLl_canbao = (LinearLayout) findViewById(R.id.ll_canbao);
		mRl_xianzhong = (RelativeLayout) findViewById(R.id.rl_xianzhong);
		mTv_xianzhong = (TextView) findViewById(R.id.tv_xianzhong);
		mEt_cardId = (EditText) findViewById(R.id.et_cardId);
		mRl_relation = (RelativeLayout) findViewById(R.id.rl_relation);
		mTv_relation = (TextView) findViewById(R.id.tv_relation);
		mEt_cardNo = (EditText) findViewById(R.id.et_cardNo);
		mBtn_sure = (Button) findViewById(R.id.btn_sure);
		mLl_no_canbao = (LinearLayout) findViewById(R.id.ll_no_canbao);
	}

	private void initView() {
		mTitletext.setText("医保个账授权");
		mBtn_back.setOnClickListener(this);
		mRl_ifcanbao.setOnClickListener(this);
		mRl_xianzhong.setOnClickListener(this);
		mRl_relation.setOnClickListener(this);
		mBtn_sure.setOnClickListener(this);

		Utils.setHintTextSize(mEt_username, "请输入成员姓名", 14);
		Utils.setHintTextSize(mEt_cardId, "请输入身份证号码", 14);
		Utils.setHintTextSize(mEt_cardNo, "选填", 14);

		// The sections follow the current text of tv_ifcanbao: exactly "是" shows ll_canbao, and
		// any other text, including whatever the layout starts with, shows ll_no_canbao.
		// selectCanBao calls initView again after each pick to re-run this toggle. That repeat
		// also re-registers the listeners and re-applies the hints. It also rewrites the name and
		// ID fields from the intent extras when those are present.
		if ("是".equals(mTv_ifcanbao.getText().toString())) {
			mLl_canbao.setVisibility(View.VISIBLE);
			mLl_no_canbao.setVisibility(View.GONE);
		} else {
			mLl_canbao.setVisibility(View.GONE);
			mLl_no_canbao.setVisibility(View.VISIBLE);
		}
		// Prefills from the launching intent; an extra that Utils.isNull rejects leaves the field
		// as typed.
		if (!Utils.isNull(getIntent().getStringExtra("patientName"))) {
			mEt_username.setText(getIntent().getStringExtra("patientName"));
		}
		if (!Utils.isNull(getIntent().getStringExtra("cardId"))) {
			mEt_cardId.setText(getIntent().getStringExtra("cardId"));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_ifcanbao:
			// Each picker row passes its current text to the dialog's newInstance.
			String ifcanbao = mTv_ifcanbao.getText().toString();
			selectCanBao(ifcanbao);
			break;
		case R.id.rl_xianzhong:
			String xianzhongg = mTv_xianzhong.getText().toString();
			selectXianZhong(xianzhongg);
			break;
		case R.id.rl_relation:
			String relationn = mTv_relation.getText().toString();
			selectRelation(relationn);
			break;
		case R.id.btn_sure:
			final String username = mEt_username.getText().toString();
			final String xianzhong = mTv_xianzhong.getText().toString();
			final String cardid = mEt_cardId.getText().toString();
			final String relation = mTv_relation.getText().toString();
			final String cardno = mEt_cardNo.getText().toString();

			// Checks run in order and stop at the first failure with a tip. The insurance and
			// relation rows count as unset only while they still show their exact placeholder
			// strings. The social card number is never checked.
			if (Utils.isNull(username)) {
				Utils.showTip("姓名不能为空");
				return;
			}
			if ("请选择险种".equals(xianzhong)) {
				Utils.showTip("请选择险种");
				return;
			}

			if (Utils.isNull(cardid)) {
				Utils.showTip("身份证号码不能为空");
				return;
			}

			if ("请选择关系".equals(relation)) {
				Utils.showTip("请选择关系");
				return;
			}

			// The request goes out only from the dialog's confirm listener, with agency fixed to
			// "一卡通APP". Note the argument mapping: the ID number becomes cardNo and the optional
			// card field becomes socialCard.
			DialogUtil.show(this, 1, null, "本人确认授权信息准确无误，如有虚假。承担相应后果及法律责任", null, null, new OnClickListener() {
				public void onClick(View v) {
					authorize01Request(username, cardid, relation, "一卡通APP", xianzhong, cardno);
				}
			}, null);
			break;
		}

	}

	private void selectCanBao(String ifcanbao) {
		final CanbaoDialogFragment canBaoDialogFragment = CanbaoDialogFragment.newInstance(ifcanbao);
		canBaoDialogFragment.setListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btn_back:
					canBaoDialogFragment.dismiss();
					break;
				}
			}
		});
		canBaoDialogFragment.setItemListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CanbaoDialogFragment.CanbaoAdapter adapter = (CanbaoDialogFragment.CanbaoAdapter) parent.getAdapter();
				adapter.checked(position);
				String item = (String) adapter.getItem(position);
				// Keeps only the first character of the chosen item, so an item beginning with "是"
				// leaves exactly "是" for initView's comparison.
				mTv_ifcanbao.setText(item.substring(0, 1));
				postDelayed(canBaoDialogFragment);
				initView();
			}
		});
		canBaoDialogFragment.show(getFragmentManager(), "CanbaoDialogFragment");
	}

	private void selectXianZhong(String xianzhong) {
		final XianZhongDialogFragment xianZhongDialogFragment = XianZhongDialogFragment.newInstance(xianzhong);
		xianZhongDialogFragment.setListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btn_back:
					xianZhongDialogFragment.dismiss();
					break;
				}
			}
		});
		xianZhongDialogFragment.setItemListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				XianZhongDialogFragment.XianZhongAdapter adapter = (XianZhongDialogFragment.XianZhongAdapter) parent.getAdapter();
				adapter.checked(position);
				String item = (String) adapter.getItem(position);
				mTv_xianzhong.setText(item);
				// Black text marks the row as chosen instead of showing the placeholder.
				mTv_xianzhong.setTextColor(Color.BLACK);
				postDelayed(xianZhongDialogFragment);
			}
		});
		xianZhongDialogFragment.show(getFragmentManager(), "XianZhongDialogFragment");
	}

	private void selectRelation(String relation) {
		final RelationDialogFragment relationDialogFragment = RelationDialogFragment.newInstance(relation);
		relationDialogFragment.setListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.btn_back:
					relationDialogFragment.dismiss();
					break;
				}
			}
		});
		relationDialogFragment.setItemListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RelationDialogFragment.RelationAdapter adapter = (RelationDialogFragment.RelationAdapter) parent.getAdapter();
				adapter.checked(position);
				String item = (String) adapter.getItem(position);
				mTv_relation.setText(item);
				mTv_relation.setTextColor(Color.BLACK);
				postDelayed(relationDialogFragment);
			}
		});
		relationDialogFragment.show(getFragmentManager(), "RelationDialogFragment");
	}

	/**
	 * Builds a Handler on the calling thread, which is the UI thread for these click callbacks.
	 * The fragment is dismissed 200 ms later rather than at once.
	 */
	public void postDelayed(final DialogFragment dialogFragment) {
		handler = new android.os.Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				dialogFragment.dismiss();
			}
		};
		handler.postDelayed(runnable, 200);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Takes the user number from the stored user and sends it with the form values to the
	 * sub-platform. isuplimit 0 marks this first attempt, while the limit screen sends 1.
	 * tag(this) tags the request with this activity.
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
		params.put("isuplimit", 0);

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

			// The success screen is started first, then the FamilyMembers add is posted, then this
			// screen finishes. The mobile argument is always empty.
			public void onSuccess(ResponseBean jsonBean) {
				Utils.start_Activity(AuthMemberAddActivity.this, AuthSuccessActivity.class);
				addFamilyMember(cardNo, userName, "", relation);
				finish();
			}

			// Only the first letter of addResult in the raw response decides the branch. A missing
			// addResult or any other letter does nothing. A JSON parse error is printed and
			// swallowed. This activity finishes only in the "Y" branch.
			public void onFail(ResponseBean jsonBean) {
				try {
					JSONObject json = new JSONObject(jsonBean.getResponse());
					if (!json.isNull("addResult") && json.getString("addResult").startsWith("Z")) {
						Intent intent = new Intent(AuthMemberAddActivity.this, AuthMemberAddLimitActivity.class);
						intent.putExtra("userName", userName);
						intent.putExtra("cardNo", cardNo);
						intent.putExtra("relation", relation);
						// Agency is forwarded as "是", not the "一卡通APP" sent above. The limit
						// screen shows this value in its ifcanbao row.
						intent.putExtra("agency", "是");
						intent.putExtra("insureType", insureType);
						intent.putExtra("socialCard", socialCard);
						Utils.start_Activity(AuthMemberAddActivity.this, intent);
					} else if (!json.isNull("addResult") && json.getString("addResult").startsWith("Y")) {
						Utils.start_Activity(AuthMemberAddActivity.this, AuthSuccessActivity.class);
						addFamilyMember(cardNo, userName, "", relation);
						finish();
					} else if (!json.isNull("addResult") && json.getString("addResult").startsWith("N")) {
						String msg = jsonBean.getMsg();
						Intent intent = new Intent(AuthMemberAddActivity.this, AuthFailActivity.class);
						intent.putExtra("msg", msg);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// Network or transport errors only show the generic tip.
				Utils.showTipEmpty();
			}
		});
	}

	/**
	 * Posts to the main platform with authorize 1 and headNo 0. Both the failure callback and the
	 * success callback, which only defers to super, leave the UI untouched apart from the loading
	 * indicator and the error tip.
	 */
	private void addFamilyMember(String cardId, String patientName, String mobile, String relation) {
		RequestParams params = new RequestParams(this, "FamilyMembers");
		params.put("action", "add");
		params.put("authorize", 1);
		params.put("relation", relation);
		params.put("mobile", mobile);
		params.put("patientName", patientName);
		params.put("cardId", cardId);
		params.put("headNo", 0);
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

}
