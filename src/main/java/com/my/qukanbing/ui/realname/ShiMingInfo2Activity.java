/*
 * Runs the second step of real-name verification. The user types a social security card number and
 * picks an insured region, and the activity posts both to the main platform for checking. On
 * creation it queries the region list. Success and failure both append two fixed regions, move any
 * region matching the user's saved city to the front, and build the picker dialog over the
 * parallel lists cbd and Types. The dialog and the selected position are set only by that query's
 * callbacks, so outside demo mode a submit before it returns does nothing. A successful check
 * opens ShiMingResultActivity with an acf014 extra.
 */
package com.my.qukanbing.ui.realname;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.CityCBD;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Handles clicks on the back arrow, the submit button and the region row through onClick, and row
 * picks in the region dialog through onItemClick.
 */
public class ShiMingInfo2Activity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView btn_back;
    private TextView titletext;
    private EditText shebaokano;
    private LinearLayout canbaodi;
    private TextView canbaodi1;
    private Button next;
    private String cardId;

    private ListView lv_type;
    /**
     * Parallel to Types: index i here is the region whose display name sits at index i of Types,
     * so both must always be filled together.
     */
    public List<CityCBD> cbd = new ArrayList<CityCBD>();
    public List<String> Types = new ArrayList<String>();
    private ArrayAdapter<String> typesAdapter;

    private Dialog dialog;
    private View dialog_list;
    /**
     * Index into cbd and Types of the chosen region; -1 means no list has been built yet, which
     * blocks the real submit.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming_info2);
        AppManager.getInstance().addActivity(this);
        // The card id comes from the logged-in user's family member once at creation and is reused
        // unchanged for the verification request.
        cardId = UserUtils.getUser(this).getFamilyMember().getCardId();
        findViewById();
        initView();
        MobclickAgent.onEvent(this, "faceauth_input_cardno");

    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        shebaokano = (EditText) findViewById(R.id.shebaokano);
        canbaodi = (LinearLayout) findViewById(R.id.canbaodi);
        canbaodi1 = (TextView) findViewById(R.id.canbaodi1);
        next = (Button) findViewById(R.id.next);
    }

    protected void initView() {
        titletext.setText("实名认证");
        btn_back.setOnClickListener(this);
        Utils.setHintTextSize(shebaokano, "请注意区分大小写", 16);
        canbaodi.setOnClickListener(this);
        next.setOnClickListener(this);
        // The list view is inflated once and reused as the content of every dialog the area-query
        // callbacks create.
        dialog_list = View.inflate(this, R.layout.mypay_guahao_dialog, null);
        lv_type = (ListView) dialog_list.findViewById(R.id.guahaoleixing);
        // Starts the region query last, after lv_type exists, because both callbacks attach the
        // adapter to it.
        selectOverallArea();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();/*实名2 身份证和社保卡号*/
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.next:/*提交社保卡号并跳转到实名结果*/
                final String medicareNo = shebaokano.getText().toString().trim();
                if (Utils.isNull(medicareNo)) {
                    Utils.showTipInfo("请输入社会保障卡号");
                } else {
                    // Demo mode skips the network. It shows the loading view for 3000 ms, then
                    // opens the result screen with acf014 set to "1".
                    if (Constants.demoModel) {
                        showLoading("");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ShiMingInfo2Activity.this, ShiMingResultActivity.class);
                                intent.putExtra("acf014", "1");
                                startActivity(intent);
                                hideLoading();
                            }
                        }, 3000);
                    } else {
                        // Without an adapter, a non-negative position and a matching cbd entry, no
                        // region is known, and the tap is ignored silently.
                        if (typesAdapter != null && position > -1 && cbd.size() > position) {
                            // The int city id is turned into a string by concatenation, and the
                            // literal "02" is sent as the code parameter.
                            medicareCardInfo(cardId, "" + cbd.get(position).getCityId(), medicareNo, "02");
                        }
                    }
                }
                break;
            case R.id.canbaodi:/*选择参保地的弹出窗*/
                // The dialog exists only after the region query has answered.
                dialog.show();
                break;
        }
    }

    /**
     * ListView的条目点击事件，用于给dialog赋值
     * parent       发生点击action的AdapterView
     * view         AdapterView中被点击的视图  （也就是需要布局）
     * position     视图在adapter中的位置
     * id           被渲染到视图的行ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row index from the adapter matches cbd, since the adapter is built directly over
        // Types.
        canbaodi1.setText(Types.get(position).toString());
        //哪个条目点击了,就把当前条目的序数给它
        this.position = position;
        dialog.dismiss();
    }

    /**
     * 参保地区查询请求 --selectOverallArea
     */
    private void selectOverallArea() {
        RequestParams params = new RequestParams(this, "selectOverallArea");
        PostRequest request = OkGo.<ResponseBean>post(RequestParams.getMainplatformUrl());
        request.params(params.getParams());
        request.execute(new RequestCallback() {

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

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                Gson gson = new Gson();
                // The response item is parsed as a JSON array of CityCBD. A null result becomes an
                // empty list so the fixed regions can still be appended.
                List<CityCBD> result = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<CityCBD>>() {
                }.getType());
                if (result == null) {
                    result = new ArrayList<>();
                }
                City city = UserUtils.getCity(ShiMingInfo2Activity.this);
                if (result != null) {
                    CityCBD cityCBD = new CityCBD();
                    cityCBD.setId(3);
                    cityCBD.setCanbaodi("梧州");
                    cityCBD.setOverallAreaNum("450400");
                    cityCBD.setCityId(450400);
                    cityCBD.setAccessUrl(getString(R.string.insured_url_450400));
                    // Two fixed entries, with city ids 450400 and 450900, are always added after
                    // whatever the server returned.
                    result.add(cityCBD);

                    CityCBD cityCBD2 = new CityCBD();
                    cityCBD2.setId(4);
                    cityCBD2.setCanbaodi("玉林");
                    cityCBD2.setOverallAreaNum("450900");
                    cityCBD2.setCityId(450900);
                    cityCBD2.setAccessUrl(getString(R.string.insured_url_450900));
                    result.add(cityCBD2);

                    cbd.clear();
                    // A match with the saved city goes to the front, and the rest keep their
                    // order. For example, with only the two fixed entries and a saved city id
                    // "450900", the result is cbd [玉林, 梧州] and Types in the same order.
                    for (int i = 0; i < result.size(); i++) {
                        if (city.getCityId().equals(result.get(i).getOverallAreaNum())) {
                            cbd.add(0, result.get(i));
                            Types.add(0, result.get(i).getCanbaodi());
                        } else {
                            cbd.add(result.get(i));
                            Types.add(result.get(i).getCanbaodi());
                        }
                    }
                }

                // A fresh dialog is created around the shared dialog_list view each time this
                // callback runs.
                dialog = new Dialog(ShiMingInfo2Activity.this, R.style.mydialog);
                dialog.setContentView(dialog_list);

                typesAdapter = new ArrayAdapter<String>(ShiMingInfo2Activity.this, R.layout.item_guahaotype, R.id.guahaotype1, Types);
                lv_type.setAdapter(typesAdapter);
                lv_type.setOnItemClickListener(ShiMingInfo2Activity.this);
                if (Types.size() > 0) {
                    canbaodi1.setText(Types.get(0));
                }
                // Index 0 selects the first entry, which is the saved city's region when one
                // matched, and it agrees with the label set just above.
                position = 0;
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                super.onFail(jsonBean);
                // On failure nothing from the server is used, so the picker holds only the two
                // fixed regions, reordered by the same rule as in onSuccess.
                List<CityCBD> result = new ArrayList<>();
                City city = UserUtils.getCity(ShiMingInfo2Activity.this);
                if (result != null) {
                    CityCBD cityCBD = new CityCBD();
                    cityCBD.setId(3);
                    cityCBD.setCanbaodi("梧州");
                    cityCBD.setOverallAreaNum("450400");
                    cityCBD.setCityId(450400);
                    cityCBD.setAccessUrl(getString(R.string.insured_url_450400));
                    result.add(cityCBD);

                    CityCBD cityCBD2 = new CityCBD();
                    cityCBD2.setId(4);
                    cityCBD2.setCanbaodi("玉林");
                    cityCBD2.setOverallAreaNum("450900");
                    cityCBD2.setCityId(450900);
                    cityCBD2.setAccessUrl(getString(R.string.insured_url_450900));
                    result.add(cityCBD2);

                    cbd.clear();
                    for (int i = 0; i < result.size(); i++) {
                        if (city.getCityId().equals(result.get(i).getOverallAreaNum())) {
                            cbd.add(0, result.get(i));
                            Types.add(0, result.get(i).getCanbaodi());
                        } else {
                            cbd.add(result.get(i));
                            Types.add(result.get(i).getCanbaodi());
                        }
                    }
                }

                dialog = new Dialog(ShiMingInfo2Activity.this, R.style.mydialog);
                dialog.setContentView(dialog_list);

                typesAdapter = new ArrayAdapter<String>(ShiMingInfo2Activity.this, R.layout.item_guahaotype, R.id.guahaotype1, Types);
                lv_type.setAdapter(typesAdapter);
                lv_type.setOnItemClickListener(ShiMingInfo2Activity.this);
                if (Types.size() > 0) {
                    canbaodi1.setText(Types.get(0));
                }
                position = 0;
            }

        });
    }

    /**
     * 社保卡信息核验请求 --medicareCardInfo
     */
    private void medicareCardInfo(String cardId, String cityId, String medicareNo, String code) {
        // The four values are sent as named parameters next to the method name "medicareCardInfo"
        // held by RequestParams.
        RequestParams params = new RequestParams(this, "medicareCardInfo");
        params.put("cardId", cardId);
        params.put("cityId", cityId);
        params.put("medicareNo", medicareNo);
        params.put("code", code);
        PostRequest request = OkGo.<ResponseBean>post(RequestParams.getMainplatformUrl());
        request.params(params.getParams());
        request.execute(new RequestCallback() {
            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                hideLoading();
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                // The branch depends on the user's saved city, not on the region picked in the
                // dialog.
                if ("450900".equals(UserUtils.getCity(ShiMingInfo2Activity.this).getCityId())) {
                    UserUtils.getUser(ShiMingInfo2Activity.this);
                    try {
                        // The response is parsed only as a check. If parsing throws, the exception
                        // is printed and no result screen opens; otherwise acf014 is always "1".
                        new JSONObject(jsonBean.getResponse());
                        Intent intent = new Intent(ShiMingInfo2Activity.this, ShiMingResultActivity.class);
                        intent.putExtra("acf014", "1");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject json = new JSONObject(jsonBean.getResponse());
                        // getString throws when the ACF014 key is absent. The catch below then
                        // swallows it and the user stays on this screen.
                        String acf014 = json.getString("ACF014");
                        Intent intent = new Intent(ShiMingInfo2Activity.this, ShiMingResultActivity.class);
                        intent.putExtra("acf014", acf014);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Transport-level errors show a generic tip, while server-reported failures go to
                // onFail below.
                Utils.showTipEmpty();
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                super.onFail(jsonBean);
                // Error code "01" shows the server message in a DialogUtil dialog. Any other code
                // falls back to Utils.showTip with the whole response bean.
                if ("01".equals(jsonBean.getErrorcode())) {
                    String msg = jsonBean.getMsg();
                    DialogUtil.show(ShiMingInfo2Activity.this, 2, null, msg, null, null, null, null);
                } else {
                    Utils.showTip(jsonBean);
                }
            }
        });

    }
}
