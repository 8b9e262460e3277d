/*
 * Collects a new family member's name, ID card number, mobile, relation and avatar, then posts
 * them to the server. The relation and avatar are chosen on child screens. Their results come back
 * through onActivityResult, which updates the relation label and the headNo field. On a successful
 * save, result code 1 is set and the screen closes, which tells the family list to reload.
 */
package com.my.qukanbing.ui.familyMember;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

public class FamilyMemberAddActivity extends BasicActivity implements View.OnClickListener {
	private TextView titletext;
	private ImageView btn_back;
	private TextView righttext;
	private ImageView iv_image;
	private EditText et_name;
	private EditText et_cardId;
	private LinearLayout ll_relationship;
	private TextView tv_select;
	private EditText et_mobileNo;
	private LinearLayout ll_add_jiuzhenka;
	/**
	 * Stays 0 until an avatar is picked. After that it holds the picked index plus one.
	 */
	private int headNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_member_add);
		findViewById();
		initView();
		MobclickAgent.onEvent(this, "familymember__add");
	}

	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		righttext = (TextView) findViewById(R.id.righttext);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		et_name = (EditText) findViewById(R.id.et_name);
		et_cardId = (EditText) findViewById(R.id.et_cardId);
		ll_relationship = (LinearLayout) findViewById(R.id.ll_relationship);
		tv_select = (TextView) findViewById(R.id.tv_select);
		et_mobileNo = (EditText) findViewById(R.id.et_mobileNo);
		ll_add_jiuzhenka = (LinearLayout) findViewById(R.id.ll_add_jiuzhenka);
	}

	protected void initView() {
		titletext.setText("家庭成员");
		btn_back.setOnClickListener(this);
		righttext.setText("保存");
		righttext.setOnClickListener(this);
		righttext.setVisibility(View.VISIBLE);
		iv_image.setOnClickListener(this);
		ll_relationship.setOnClickListener(this);
		ll_add_jiuzhenka.setOnClickListener(this);
	}
	
	private void addFamilyMember(int headNo, String patientName, String cardId, String mobile, String relation) {
		RequestParams params = new RequestParams(this, "FamilyMembers");
		params.put("action", "add");
		// authorize is always sent as 0 from this screen.
		params.put("authorize", 0);
		params.put("relation", relation);
		params.put("mobile", mobile);
		params.put("patientName", patientName);
		params.put("cardId", cardId);
		params.put("headNo", headNo);
		OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams()).execute(new RequestCallback() {
			@Override
			public void onSuccess(ResponseBean jsonBean) {
				super.onSuccess(jsonBean);
				Intent intent = new Intent();
				// Result code 1 is the value the family list screen treats as saved, which makes
				// it reload.
				setResult(1, intent);
				finish();
			}

			@Override
			public void onFail(ResponseBean jsonBean) {
				Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				Utils.showTipEmpty();
			}

			@Override
			public void onBefore(BaseRequest request) {
				showLoading("");
			}

			@Override
			public void onAfter(String t, Exception e) {
				hideLoading();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// 保存
		case R.id.righttext:
			String patientName = et_name.getText().toString().trim();
			String cardId = et_cardId.getText().toString().trim();
			// The mobile number is not checked and may be sent empty.
			String mobileNo = et_mobileNo.getText().toString().trim();
			String relation = tv_select.getText().toString().trim();
			if (Utils.isNull(patientName)) {
				Utils.showTip("用户名不能为空");
				break;
			}
			// An empty value is rejected first, and then the format is checked by
			// IDCardUtil.isIDCard.
			if (Utils.isNull(cardId) || !IDCardUtil.isIDCard(cardId)) {
				Utils.showTip("身份证不合法或者不能为空");
				break;
			}
			// The label still reading 必填 is treated as no relation chosen, because it changes only
			// when a relation comes back.
			if ("必填".equals(relation)) {
				Utils.showTip("请选择关系");
				break;
			}
			addFamilyMember(headNo, patientName, cardId, mobileNo, relation);
			break;
		// 选择图标
		case R.id.iv_image:
			Intent intent = new Intent(this, FamilyMemberImageActivity.class);
			startActivityForResult(intent, 3);
			break;
		// 选择关系
		case R.id.ll_relationship:
			Intent intent1 = new Intent(this, FamilyMemberRelationShipActivity.class);
			startActivityForResult(intent1, 1);
			break;
		// 选择添加就诊卡
		case R.id.ll_add_jiuzhenka:
			Intent intent2 = new Intent(this, JiuZhenCardAddActivity.class);
			startActivityForResult(intent2, 2);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by the result code that each child screen sets. A cancelled child
		// returns code 0, which hits the default branch, so data is never read when it may be
		// absent.
		switch (resultCode) {
		// 选择关系
		case 1:
			String relation = data.getStringExtra("relation");
			tv_select.setText(relation);
			// The label turns opaque black once a real relation has been chosen.
			tv_select.setTextColor(0xff000000);
			break;
		case 3:
			int image = data.getIntExtra("image", -1);
			// The stored number is the picked index plus one. For example, index 2 gives headNo 3,
			// and a missing extra gives -1 + 1 = 0, the same as having no pick.
			headNo = data.getIntExtra("headNo", -1) + 1;
			iv_image.setBackgroundResource(image);
			break;

		default:
			break;
		}
		
	}

}
