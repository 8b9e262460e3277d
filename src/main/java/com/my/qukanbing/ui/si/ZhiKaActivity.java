/*
 * Queries how far the making of a card has progressed. The form takes a name and an ID number, and
 * ticking the checkbox fills both from the current family member. Pressing next validates the two
 * fields and posts them with RequestParams and OkGo. The callbacks show a loading indicator before
 * the request and hide it afterwards. On success they read ACF014 and ACF015 from the JSON
 * response and pass them, with the typed name and ID, to ZhiKaResultActivity.
 */
package com.my.qukanbing.ui.si;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 制卡进度查询页面
 *
 */
public class ZhiKaActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Card id and name of the current family member, read once in onCreate; used to prefill
     * the form.
     */
    private String cardId;
    private String patientName;
    private ImageView btn_back;
    /**
     * Input fields and the next button; the checkbox listener writes into these two EditTexts and
     * getMedicareCardManager reads from them.
     */
    EditText name_input, shenfenid;
    CheckBox checkbox;
    Button next;
    private TextView titletext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhika);
        AppManager.getInstance().addActivity(this);
        User user = UserUtils.getUser(this);
        // The member data is read before findViewById() runs, so the checkbox listener registered
        // there always has values to copy; getFamilyMember() is expected to be non-null here.
        cardId = user.getFamilyMember().getCardId();
        patientName = user.getFamilyMember().getPatientName();
        // findViewById() must run before initView(), because initView() uses titletext, btn_back,
        // the inputs and next right away.
        findViewById();
        initView();
    }

    /**
     * A no-argument overload, separate from Activity.findViewById(int), which it calls once for
     * each view.
     */
    protected void findViewById() {
        titletext = findViewById(R.id.titletext);
        btn_back = findViewById(R.id.btn_back);
        name_input = findViewById(R.id.name_input);
        shenfenid = findViewById(R.id.shenfenid);
        checkbox = findViewById(R.id.checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking copies the member's name and card id into the fields; unchecking clears
                // both fields, including anything the user typed.
                if (b){
                    name_input.setText(patientName);
                    shenfenid.setText(cardId);
                }else{
                    name_input.setText("");
                    shenfenid.setText("");
                }
            }
        });
        next = findViewById(R.id.next);
    }

    protected void initView() {
        titletext.setText("制卡进度");
        btn_back.setOnClickListener(this);
        Utils.setHintTextSize(name_input, "请输入姓名", 16);
        Utils.setHintTextSize(shenfenid, "请输入身份证号码", 16);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than these two ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.next:
                getMedicareCardManager();
                break;
        }
    }

    /**
     * Both values are trimmed before the Utils.isNull check. The name is checked first, so a click
     * that leaves both fields empty shows only the name tip and sends no request.
     */
    private void getMedicareCardManager(){
        final String name = name_input.getText().toString().trim();
        if (Utils.isNull(name)) {
            Utils.showTipInfo("姓名不能为空");
            return;
        }

        final String idno = shenfenid.getText().toString().trim();
        if (Utils.isNull(idno)) {
            Utils.showTipInfo("身份证号不能为空");
            return;
        }
        RequestParams params = new RequestParams(this, "MedicareCardManager");
        // The request sends the typed ID number as cardId; it also reaches the result page as
        // an extra.
        params.put("cardId", idno);
        params.put("userName", name);
        // funCode and the empty medicareCardPwd are fixed values sent with every query.
        params.put("funCode", "001");
        params.put("medicareCardPwd", "");
        OkGo.post(RequestParams.getSubHttpsPlatformUrl())
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        try {
                            // A null response shows the network tip and opens nothing. Otherwise
                            // the text is parsed as a JSON object, and getString throws
                            // JSONException if ACF014 or ACF015 is missing.
                            String response = jsonBean.getResponse();
                            if (response != null) {
                                Intent intent = new Intent(ZhiKaActivity.this, ZhiKaResultActivity.class);
                                JSONObject jsonObject = new JSONObject(response);
                                String acf014 = jsonObject.getString("ACF014");
                                String acf015 = jsonObject.getString("ACF015");
                                intent.putExtra("acf014", acf014);
                                intent.putExtra("acf015", acf015);
                                intent.putExtra("name", name);
                                intent.putExtra("idno", idno);
                                Utils.start_Activity(ZhiKaActivity.this, intent);
                            } else {
                                Utils.showTipError("网络连接失败，请检查网络设置！");
                            }
                        } catch (JSONException e) {
                            // On a parse failure the stack trace is printed, no tip is shown and
                            // the result page does not open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        // The error text joins the message and the code, so a message "X" with
                        // error code 5 shows as "X(5)".
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Paired with hideLoading() in onAfter, so the indicator is removed once
                        // the request ends, whichever of success, fail or error ran.
                        showLoading("");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport-level errors only show Utils.showTipEmpty(); the server's
                        // message is not available at this point.
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        hideLoading();
                    }
                });
    }
}
