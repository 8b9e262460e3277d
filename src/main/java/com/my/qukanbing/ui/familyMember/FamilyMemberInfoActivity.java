/*
 * Shows one family member's details for editing, saving or deleting, and lists that member's
 * medical cards (JiuZhenKa) fetched from the server. onCreate fills the views from the
 * FamilyMember extra, wires the listeners, then requests the card list. Picker screens report back
 * through onActivityResult, which branches on the result code: 1 sets the relation label, 2
 * reloads the cards and 3 sets the avatar and headNo. headNo, the relation label and the text
 * fields are sent together on save. A successful save or delete returns result code 1 to the
 * caller and finishes.
 */
package com.my.qukanbing.ui.familyMember;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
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
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.FamilyMember;
import com.my.qukanbing.bean.JiuZhenKaBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.auth.AuthProtocolActivity;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.familyMember.adapter.JiuZhenKaAdapter;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FamilyMemberInfoActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titletext, tv_select, righttext, tv_auth;
    private ImageView btn_back, iv_image;
    private EditText et_name, et_cardId, et_mobileNo;
    private LinearLayout ll_relationship, ll_add_jiuzhenka, ll_jiuzhenka_list;
    private ListView lv_jiuzhenka_list;
    private Button add_jiuzhenka, btn_delete;
    private FamilyMember familyMember;
    private JiuZhenKaAdapter jiuZhenKaAdapter;
    /**
     * Avatar drawables for headNo values 1 through 8, read as images[headNo - 1]; headNo 0 uses
     * the separate default drawable instead.
     */
    private int[] images = {R.drawable.family_member_boy, R.drawable.family_member_girl,
            R.drawable.family_member_man1, R.drawable.family_member_man2, R.drawable.family_member_woman2,
            R.drawable.family_member_woman, R.drawable.family_member_grandpa, R.drawable.family_member_grandma};
    /**
     * Avatar number sent on save; it comes from the member in initData and is replaced when the
     * image picker returns result code 3.
     */
    private int headNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_info);
        // Views are bound before getData because initData writes into them. getData runs before
        // initView and the card request because both read familyMember, so the "FamilyMember"
        // extra must be present.
        findViewById();
        getData();
        initView();
        MobclickAgent.onEvent(this,"familymember__info");
        // Only the member id is filled in here; the other filters are empty strings or 0, so the
        // request covers all of this member's cards.
        getJiuZhenKaList("", "", 0, "", "", familyMember.getId(), "");
    }

    public void getData() {
        familyMember = (FamilyMember) getIntent().getSerializableExtra("FamilyMember");
        if (!Utils.isNull(familyMember)) {
            initData(familyMember);
        }
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        righttext = (TextView) findViewById(R.id.righttext);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_auth = (TextView) findViewById(R.id.tv_auth);
        et_name = (EditText) findViewById(R.id.et_name);
        et_cardId = (EditText) findViewById(R.id.et_cardId);
        ll_relationship = (LinearLayout) findViewById(R.id.ll_relationship);
        tv_select = (TextView) findViewById(R.id.tv_select);

        et_mobileNo = (EditText) findViewById(R.id.et_mobileNo);

        ll_add_jiuzhenka = (LinearLayout) findViewById(R.id.ll_add_jiuzhenka);
        ll_jiuzhenka_list = (LinearLayout) findViewById(R.id.ll_jiuzhenka_list);
        lv_jiuzhenka_list = (ListView) findViewById(R.id.lv_jiuzhenka_list);

        add_jiuzhenka = (Button) findViewById(R.id.add_jiuzhenka);

        btn_delete = (Button) findViewById(R.id.btn_delete);
    }

    /**
     * Copies the member's avatar, name, relation, ID card and mobile number into the views; a
     * headNo outside 0..8 leaves the layout's image unchanged.
     */
    public void initData(FamilyMember familyMember) {
        headNo = familyMember.getHeadNo();
        if (headNo == 0) {
            iv_image.setImageResource(R.drawable.moren);
        } else if (headNo > 0 && headNo <= images.length) {
            // headNo 3, for example, selects images[2], family_member_man1.
            iv_image.setImageResource(images[headNo - 1]);
        }
        et_name.setText(familyMember.getPatientName());
        // Puts the cursor at the end of the name; this reads getPatientName().length(), so the
        // name must not be null.
        et_name.setSelection(familyMember.getPatientName().length());
        tv_select.setText(familyMember.getRelation());
        et_cardId.setText(familyMember.getCardId());
        et_mobileNo.setText(familyMember.getMobile());
    }

    protected void initView() {
        titletext.setText("家庭成员");
        btn_back.setOnClickListener(this);
        righttext.setText("保存");
        righttext.setOnClickListener(this);
        righttext.setVisibility(View.VISIBLE);
        iv_image.setOnClickListener(this);
        tv_auth.setOnClickListener(this);
        ll_relationship.setOnClickListener(this);
        ll_add_jiuzhenka.setOnClickListener(this);

        lv_jiuzhenka_list.setOnItemClickListener(this);

        add_jiuzhenka.setOnClickListener(this);

        btn_delete.setOnClickListener(this);

        // For the main account (isMain 1), name, ID card and mobile are disabled and the relation
        // row loses its click listener, so a save sends the loaded values back unchanged.
        if (1 == familyMember.getIsMain()) {
            et_name.setEnabled(false);
            et_cardId.setEnabled(false);
            ll_relationship.setOnClickListener(null);
            et_mobileNo.setEnabled(false);
            tv_select.setTextColor(getResources().getColor(R.color.text_gray));
        } else {
            tv_select.setTextColor(Color.BLACK);
        }

        // Authorization entry is only offered in this city and not for the main account
        City city = UserUtils.getCity(this);
        String cityName = city.getCity();
        if ("南宁市".equals(cityName)) {
            if (1 != familyMember.getIsMain()){
                tv_auth.setVisibility(View.VISIBLE);
            }else {
                tv_auth.setVisibility(View.GONE);
            }
        } else {
            tv_auth.setVisibility(View.GONE);
        }
    }

    private void updateFamilyMemberInfo(int headNo, String patientName, String cardId,
                                        String mobile, String relation, int memberId) {
        // Edits the member through the FamilyMembers endpoint with action "edit", sending every
        // field again, keyed by the member id.
        RequestParams params = new RequestParams(this, "FamilyMembers");
        params.put("action", "edit");
        params.put("headNo", headNo);
        params.put("patientName", patientName);
        params.put("cardId", cardId);
        params.put("mobile", mobile);
        params.put("relation", relation);
        params.put("id", memberId);
        OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        Intent intent = new Intent();
                        // Result code 1 with an empty intent tells the launching screen that the
                        // member changed.
                        setResult(1, intent);
                        FamilyMemberInfoActivity.this.finish();
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // The server message is shown with its error code in parentheses, for
                        // example "msg(1001)".
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        FamilyMemberInfoActivity.this.showLoading("");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        FamilyMemberInfoActivity.this.hideLoading();
                    }
                });
    }

    private void getJiuZhenKaList(String cityCode, String cityName, int hospitalId, String hospitalName,
                                  String medicareNo, int memberId, String cardNo) {
        // Uses the addMedicareNo endpoint with func "02". This method only reads the response as a
        // list of cards for the given memberId.
        RequestParams params = new RequestParams(this, "addMedicareNo");
        params.put("cityCode", cityCode);
        params.put("cityName", cityName);
        params.put("hospitalId", hospitalId);
        params.put("hospitalName", hospitalName);
        params.put("medicareNo", medicareNo);
        params.put("memberId", memberId);
        params.put("cardNo", cardNo);

        params.put("func", "02");

        OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        Gson gson = new Gson();
                        // The responseItem JSON is turned into a list of JiuZhenKaBean through
                        // Gson, with a TypeToken so the generic element type survives.
                        List<JiuZhenKaBean> jiuZhenKaList = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<JiuZhenKaBean>>() {
                        }.getType());
                        // A null or empty list counts as having no cards, so the add-card prompt
                        // is shown in place of the list.
                        if (!Utils.isNull(jiuZhenKaList) && jiuZhenKaList.size() > 0) {
                            ll_add_jiuzhenka.setVisibility(View.GONE);
                            ll_jiuzhenka_list.setVisibility(View.VISIBLE);
                            jiuZhenKaAdapter = new JiuZhenKaAdapter(FamilyMemberInfoActivity.this, jiuZhenKaList);
                            lv_jiuzhenka_list.setAdapter(jiuZhenKaAdapter);
                            // The ListView is given a height that fits all of its rows, after the
                            // adapter is set so the rows can be measured.
                            Utils.setListViewHeightBasedOnChildren(lv_jiuzhenka_list);
                        } else {
                            ll_add_jiuzhenka.setVisibility(View.VISIBLE);
                            ll_jiuzhenka_list.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // A failed response is treated like an empty list, so the user still gets
                        // the add-card prompt.
                        ll_add_jiuzhenka.setVisibility(View.VISIBLE);
                        ll_jiuzhenka_list.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network error only a tip is shown and both card sections keep
                        // whatever visibility they had.
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        FamilyMemberInfoActivity.this.showLoading("");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        FamilyMemberInfoActivity.this.hideLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.righttext://保存
                // Fields are checked in order: name, ID card (empty or failing IDCardUtil),
                // relation, then mobile. The first failure shows a tip and returns before any
                // request is sent.
                String patientName = et_name.getText().toString().trim();
                String cardId = et_cardId.getText().toString().trim();
                String mobileNo = et_mobileNo.getText().toString().trim();
                String relation = tv_select.getText().toString().trim();
                if (Utils.isNull(patientName)) {
                    Utils.showTip("用户名不能为空");
                    return;
                }
                if (Utils.isNull(cardId) || !IDCardUtil.isIDCard(cardId)) {
                    Utils.showTip("身份证不合法或者不能为空");
                    return;
                }
                // This literal is what the relation label holds when no relation has been chosen,
                // so saving is refused until one is picked.
                if ("必填".equals(relation)) {
                    Utils.showTip("请选择关系");
                    return;
                }
                if (!Utils.isMobileNO(mobileNo)) {
                    Utils.showTip("请输入合法手机号");
                    return;
                }
                // headNo is the field, so a new avatar picked on this screen is saved even though
                // it was not passed in by the caller.
                updateFamilyMemberInfo(headNo, patientName, cardId, mobileNo, relation, familyMember.getId());
                break;
            case R.id.iv_image://修改头像
                Intent intent = new Intent(this, FamilyMemberImageActivity.class);
                // Request code 3 is not used for dispatch; onActivityResult expects the picker to
                // return result code 3 with "image" and "headNo" extras.
                startActivityForResult(intent, 3);
                break;
            case R.id.ll_relationship://选择关联关系
                Intent relationship = new Intent(this, FamilyMemberRelationShipActivity.class);
                // The relation grid answers with result code 1 and a "relation" extra, which
                // onActivityResult puts into tv_select.
                startActivityForResult(relationship, 1);
                break;
            case R.id.ll_add_jiuzhenka://去添加就诊卡
                // Both add-card entries, the empty-state row and the button, open the same add
                // screen with the member's name, id and ID card. A result code of 2 then reloads
                // the list.
                Intent addJiuzhenka = new Intent(this, JiuZhenCardAddActivity.class);
                addJiuzhenka.putExtra("patientName", familyMember.getPatientName());
                addJiuzhenka.putExtra("FamilyMemberId", familyMember.getId());
                addJiuzhenka.putExtra("cardId", familyMember.getCardId());
                startActivityForResult(addJiuzhenka, 2);
                break;
            case R.id.tv_auth:
                authorize02Request();
                break;
            case R.id.add_jiuzhenka://添加就诊卡
                Intent addJiuzhenka2 = new Intent(this, JiuZhenCardAddActivity.class);
                addJiuzhenka2.putExtra("patientName", familyMember.getPatientName());
                addJiuzhenka2.putExtra("FamilyMemberId", familyMember.getId());
                addJiuzhenka2.putExtra("cardId", familyMember.getCardId());
                startActivityForResult(addJiuzhenka2, 2);
                break;
            case R.id.btn_delete:
                // The main account cannot be deleted. Any other member is deleted only after the
                // confirmation dialog's positive button is pressed.
                if (1 != familyMember.getIsMain()) {
                    DialogUtil.show(this, 1, "删除家庭成员", "确定删除家庭成员？", null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = familyMember.getId();
                            deleteFamilyMember(id);
                        }
                    }, null);
                } else {
                    Utils.showTip("不能删除主账号");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Deletes through the same FamilyMembers endpoint with action "del"; success returns result
     * code 1 like a save does.
     */
    private void deleteFamilyMember(int id) {
        RequestParams params = new RequestParams(this, "FamilyMembers");
        params.put("action", "del");
        params.put("id", id);
        OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        Intent intent = new Intent();
                        setResult(1, intent);
                        FamilyMemberInfoActivity.this.finish();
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
                        FamilyMemberInfoActivity.this.showLoading("");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        FamilyMemberInfoActivity.this.hideLoading();
                    }
                });
    }

    public void authorize02Request() {
        User user = UserUtils.getUser(this);
        PostRequest request = null;
        RequestParams params = new RequestParams(this, "authorize");
        // The user number comes from the logged-in user, not from this family member, and is
        // appended to "" so it is sent as a string.
        params.put("userNo", user.getRealUserInfo().getUserNo() + "");//用户编码
        params.put("funCode", "02");//功能码
        // The request is tagged with this activity so OkGo can match it to this screen by tag.
        request = OkGo.post(RequestParams.getSubPlatformUrl()).tag(this)
                .params(params.getParams());
        request.execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                // Success opens the authorization protocol screen with this family member's name
                // and ID card.
                hideLoading();
                String patientName = familyMember.getPatientName();
                String cardId = familyMember.getCardId();
                Intent intent = new Intent(FamilyMemberInfoActivity.this, AuthProtocolActivity.class);
                intent.putExtra("patientName", patientName);
                intent.putExtra("cardId", cardId);
                Utils.start_Activity(FamilyMemberInfoActivity.this, intent);
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                // A failure shows a type-2 dialog saying that the logged-in main account is
                // outside the scope of the authorization service.
                DialogUtil.show(FamilyMemberInfoActivity.this, 2, null, "登录主账号不在“医保个账授权” 范围内",
                        null, null, null, null);
                hideLoading();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                hideLoading();
            }

            // Left empty, so the loading indicator is hidden only in onSuccess, onFail and onError.
            @Override
            public void onAfter(String s, Exception e) {

            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // The adapter is checked because it is only set after a non-empty card list loads.
        if (!Utils.isNull(adapter) && adapter instanceof JiuZhenKaAdapter) {
            JiuZhenKaBean jiuZhenKaBean = ((JiuZhenKaAdapter) adapter).getItem(position);
            Intent intent = new Intent(this, JiuZhenCardInfoActivity.class);
            intent.putExtra("jiuZhenKaBean", jiuZhenKaBean);
            String patientName = familyMember.getPatientName();
            intent.putExtra("patientName", patientName);
            String cardId = familyMember.getCardId();
            intent.putExtra("cardId", cardId);
            // Opens the tapped card's details; what happens on return depends on the result code
            // that screen sends back.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so each picker is recognised by the code it
        // returns. Any other code, such as a cancel, does nothing, which also keeps data from
        // being read.
        switch (resultCode) {
            case 1:
                String relation = data.getStringExtra("relation");
                tv_select.setText(relation);
                break;
            case 2:
                // Refetches the card list with the same member-only filter used in onCreate.
                getJiuZhenKaList("", "", 0, "", "", familyMember.getId(), "");
                break;
            case 3:
                int image = data.getIntExtra("image", -1);
                // The picker's headNo is shifted by one, so a returned 0 becomes headNo 1
                // (images[0]). A missing extra gives -1 + 1 = 0, the default avatar.
                headNo = data.getIntExtra("headNo", -1) + 1;
                iv_image.setImageResource(image);
                break;
        }
    }
}
