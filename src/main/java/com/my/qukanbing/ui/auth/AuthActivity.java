/*
 * Shows the medical insurance personal-account authorization screen: the user's name, social
 * security number and ID card. Below them it shows either a list of authorized members with an add
 * row, or a notice that nothing can be added. Each onResume sends the funCode 02 query, and only
 * if it succeeds does the 03 query load the member list into a fresh AuthMemberAdapter. Tapping
 * the add row opens AuthProtocolActivity, and tapping a member opens AuthMemberInfoActivity with
 * that member as the data extra. The loading indicator opened by the 02 query is closed by its
 * fail or error branch or by the 03 query's onAfter.
 */
package com.my.qukanbing.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.AuthMemberBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.auth.adapter.AuthMemberAdapter;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 医保授权主界面
 * 1. 查询是否有为家庭成员医保授权，有则展示列表，无则展示提示信息
 * 2. 提供“添加”授权入口，处理授权逻辑
 */
public class AuthActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mTitletext;
    private ImageView mBtn_back;
    private TextView mTv_username;
    private TextView mTv_shebaonum;
    private TextView mTv_cardId;
    private LinearLayout mLl_can_add;
    private List<AuthMemberBean> authMemberList = new ArrayList<>();
    private ListView mLv_auth_member;
    private LinearLayout mLl_cant_add;
    private LinearLayout mLl_add_authmember;
    private Button mBtn_comeback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        findById();

        initView();

        MobclickAgent.onEvent(this, "yibao__auth_list");
        // onResume also runs right after onCreate, so on first start the 02 query is sent twice.
        authorize02Request(); //查询医保是否授权
    }

    private void findById(){
        mTitletext = (TextView) findViewById(R.id.titletext);
        mBtn_back = (ImageView) findViewById(R.id.btn_back);
        mTv_username = (TextView) findViewById(R.id.tv_username);
        mTv_shebaonum = (TextView) findViewById(R.id.tv_shebaonum);
        mTv_cardId = (TextView) findViewById(R.id.tv_cardId);
        mLl_can_add = (LinearLayout) findViewById(R.id.ll_can_add);
        mLv_auth_member = (ListView) findViewById(R.id.lv_auth_member);
        mLl_cant_add = (LinearLayout) findViewById(R.id.ll_cant_add);
        mBtn_comeback = (Button) findViewById(R.id.btn_comeback);
    }


    /**
     * 设置页面初始状态
     */
    private void initView(){
        mTitletext.setText("医保个账授权");

        mBtn_back.setOnClickListener(this);

        mLl_can_add.setVisibility(View.VISIBLE);//可以添加授权
        mLl_cant_add.setVisibility(View.GONE); //不可以添加授权
        //添加授权成员
        View itemview=getLayoutInflater().inflate(R.layout.item_auth_add,null);
        mLl_add_authmember = (LinearLayout) itemview.findViewById(R.id.ll_add_authmember);
        AuthMemberAdapter authMemberAdapter = new AuthMemberAdapter(this,new ArrayList<AuthMemberBean>());
        // The empty adapter is replaced by a new one in authorize03Request. The footer holding the
        // add row belongs to the ListView itself, so it stays attached across that swap.
        mLv_auth_member.setAdapter(authMemberAdapter);  //先用空数据对adapter进行初始化
        mLv_auth_member.addFooterView(itemview);
        mLl_add_authmember.setOnClickListener(this);
        mBtn_comeback.setOnClickListener(this);
        mLv_auth_member.setOnItemClickListener(this);

        User user = UserUtils.getUser(this);
        // Joining with an empty string turns a null value into the text null instead of throwing.
        mTv_username.setText(user.getFamilyMember().getPatientName()+"");
        mTv_shebaonum.setText(user.getRealUserInfo().getVisitcardNum()+"");
        mTv_cardId.setText(user.getFamilyMember().getCardId()+"");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_comeback:
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_add_authmember: //添加授权成员，先跳到授权说明页
                Utils.start_Activity(this, AuthProtocolActivity.class);
                break;
        }

    }

    /**
     * 查询医保是否授权
     */
    public void authorize02Request(){
        User user= UserUtils.getUser(this);
        RequestParams params= new RequestParams(AuthActivity.this, "authorize");
        params.put("userNo",user.getRealUserInfo().getUserNo()+"");
        // funCode 02 asks whether the user has authorization. Only the reply's success or failure
        // is used, not its body.
        params.put("funCode","02");
        OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback(){
            @Override
            public void onBefore(BaseRequest request) {
                // On success this indicator stays up until authorize03Request's onAfter hides it,
                // which is why this request's onAfter is left empty.
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                //有授权，查询已授权人信息
                authorize03Request();
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                //无授权，提示授权成员
                mLl_cant_add.setVisibility(View.VISIBLE);//不可以添加授权，列表隐藏，显示特定TextView
                mLl_can_add.setVisibility(View.GONE);//可以添加授权，列表显示，添加按钮显示
                hideLoading();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                hideLoading();
            }

            @Override
            public void onAfter(String s, Exception e) {
            }
        });
    }


    public void authorize03Request(){
        User user=UserUtils.getUser(this);
        RequestParams params= new RequestParams(AuthActivity.this, "authorize");
        params.put("userNo",user.getRealUserInfo().getUserNo()+"");
        params.put("funCode","03");
        OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback(){
            @Override
            public void onBefore(BaseRequest request) {
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                //获取授权人列表信息
                authMemberList = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<List<AuthMemberBean>>() {}.getType());
                AuthMemberAdapter authMemberAdapter = new AuthMemberAdapter(AuthActivity.this,authMemberList);
                mLv_auth_member.setAdapter(authMemberAdapter);
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }

            @Override
            public void onAfter(String s, Exception e) {
                // This is the only branch of the 03 request that touches the views. It closes the
                // loading from authorize02Request and shows the list section, while onFail and
                // onError here change nothing.
                hideLoading();
                mLl_cant_add.setVisibility(View.GONE);//不可以添加授权，列表隐藏，显示特定TextView
                mLl_can_add.setVisibility(View.VISIBLE);//可以添加授权，列表显示，添加按钮显示
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Adapter adapter = adapterView.getAdapter();
        Object o = adapter.getItem(position);
        // Only rows backed by an AuthMemberBean open the detail screen. The footer add row yields
        // a null item here, and its taps are handled by the click listener on mLl_add_authmember
        // instead.
        if (o != null && o instanceof AuthMemberBean){
            AuthMemberBean data = (AuthMemberBean) o;

            Intent intent = new Intent(AuthActivity.this,AuthMemberInfoActivity.class);
            // The whole bean is passed as the data extra, which requires AuthMemberBean to be
            // Serializable or Parcelable.
            intent.putExtra("data",data);
            Utils.start_Activity(AuthActivity.this,intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the query on every return to this screen, for example after AuthProtocolActivity
        // or AuthMemberInfoActivity closes, so the list and panel reflect any change made there.
        authorize02Request(); //查询医保是否授权，检查是否展示添加人的按钮
    }
}
