/*
 * Password change screen. It checks that the old and new passwords, once trimmed, are each 6–20
 * characters, and that the confirmation matches the new one. It then posts lowercase MD5 hashes of
 * both as the "PassWordUpdateUserId" action. On success it shows the server message and closes; on
 * failure it shows the message and stays open. The loading indicator appears before the request
 * and is hidden in onAfter.
 */
package com.my.qukanbing.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BasicActivity implements View.OnClickListener
{
	private ImageView btn_back;
	private TextView titletext,  btn_next;
	private EditText  et_old_password,et_new_password, et_confirm_password;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		// Views must be looked up before initView sets text, hints and listeners on them.
		findViewById();
		initView();
	}

	private void findViewById()
	{
		btn_back=(ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		et_old_password=(EditText) findViewById(R.id.et_old_password);
		et_new_password= (EditText) findViewById(R.id.et_new_password);
		et_confirm_password=(EditText) findViewById(R.id.et_confirm_password);
		btn_next=(TextView) findViewById(R.id.btn_next);
	}

	private void initView()
	{
        titletext.setText("修改密码");
        btn_back.setOnClickListener(this);
        // Sets each field's hint, with size 16 passed to Utils.setHintTextSize.
        Utils.setHintTextSize(et_old_password, "请输入旧密码", 16);
        Utils.setHintTextSize(et_new_password, "请输入新密码", 16);
        Utils.setHintTextSize(et_confirm_password, "请重新输入新密码", 16);
        btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		     case R.id.btn_back:
			 this.finish();
			 break;
				 
		     case R.id.btn_next:
		     modPassword();
			 break;
		}
	}
	
	/**
	 * 修改密码
	 */
	public void modPassword() {
		
		final String old_password = et_old_password.getText().toString().trim();
		final String new_password = et_new_password.getText().toString().trim();
		final String confirm_password = et_confirm_password.getText().toString().trim();
		
		// Checks run in order: old password, new password, confirmation. The first failure shows
		// an error and returns before any request. For example, an old password "12345" has length
		// 5, which is below 6, so it is rejected.
		if(Utils.isNull(old_password)) {
			Utils.showTipError("请输入旧密码");
			return;
		}else if(6 > old_password.length() || 20 < old_password.length()) {
			Utils.showTipError("旧密码长度应为6~20个字符");
			return;
		}
		
		if(Utils.isNull(new_password)) {
			Utils.showTipError("新密码不能为空");
			return;
		}else if(6 > new_password.length() || 20 < new_password.length()) {
			Utils.showTipError("新密码长度应为6~20个字符");
			return;
		}
		
		// Both values are compared after trimming, so "abcdef " matches "abcdef". An empty
		// confirmation cannot match, because the new password has already been checked as
		// non-empty.
		if(!TextUtils.equals(new_password, confirm_password)) {
			Utils.showTipError("两次输入的密码不一致");
			return;
		}

        UserUtils.getUser(this).getUser().getUserId();
        RequestParams params  = new RequestParams(this,"PassWordUpdateUserId");
        // Both passwords are sent only as lowercase MD5 hex, the same form the login screen sends.
        String pawMd5    =  ComUtil.getMD5Str(old_password).toLowerCase();
        String newPassMd5=  ComUtil.getMD5Str(new_password).toLowerCase();
        params.put("password", pawMd5);
        params.put("newPass", newPassMd5);
        // Each override calls super first, so RequestCallback's own handling runs before the
        // screen-specific step.
        OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);

                Utils.showTipSuccess(jsonBean.getMsg());
                // The screen closes only on success. Failures and errors leave the entered values
                // in place for another try.
                finish();
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                super.onFail(jsonBean);

                Utils.showTipError(jsonBean.getMsg());
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                Utils.showTipEmpty();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);

                // In OkGo, onAfter runs after success, failure or error alike. The loading
                // indicator is therefore hidden once here rather than in each branch.
                hideLoading();
            }
        });
	
	}
	
	
	
	
	
	
	
}
