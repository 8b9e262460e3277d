/*
 * Login screen. It validates a mobile number and a 6–20 character password, then posts the
 * lowercase MD5 of the password as the "Login" action. On success it saves the returned user with
 * that hash and signs in to instant messaging through InitApp. When the sign-in reports back, it
 * broadcasts the login and closes with RESULT_OK. The screen also keeps a drop-down of previously
 * used account names. A comma-separated "used" entry in Dao is loaded into datas and filtered by
 * prefix into tip_datas as the user types. Names can be removed through the adapter's delete
 * callback, and the list is written back in onBackPressed.
 */
package com.my.qukanbing.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.api.AppCall;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.app.InitApp;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.set.SetUpActivity;
import com.my.qukanbing.ui.user.adapter.UsedAdapter;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BasicActivity implements View.OnClickListener, UsedAdapter.OnDeleteListener, AdapterView.OnItemClickListener{
    private TextView titletext, register, forget;
    private ImageView back;
    private EditText userName;
    TextView  btn_login;
    private ListView drop_ls;
    private ImageView used;
    /**
     * datas holds every remembered name, and tip_datas is the subset the adapter displays. Because
     * the adapter reads tip_datas, it must be notified after each change to it.
     */
    private List<String> datas;
    private List<String> tip_datas;
    private UsedAdapter adapter;
    private EditText paw;
    private ImageView iv_clear, iv_clearpwd;

    /**
     * Counts taps on the title for the settings shortcut in onClick.
     */
    int clicktimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_login);
        // Registers with AppManager so that killAllActivity, as called on the registration-success
        // screen, can close this screen too.
        AppManager.getInstance().addActivity(this);
        findViewById();
        initView();
    }

    public void CloseJ() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume()
    {
        // Runs on every resume, so the default name is refilled after returning. setText fires
        // userNameWatcher, which may open the drop-down.
        final String def = Dao.getInstance("used").getData(LoginActivity.this, "def");	
        if (!TextUtils.isEmpty(def)) {
            userName.setText(def);
            iv_clear.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    protected void findViewById() {
        register = (TextView) findViewById(R.id.register);
        forget = (TextView) findViewById(R.id.forget);
        btn_login = (TextView) findViewById(R.id.btn_login);
        titletext = (TextView) findViewById(R.id.titletext);
        userName = (EditText) findViewById(R.id.userName);
        back = (ImageView) findViewById(R.id.btn_back);
        btn_login = (TextView) findViewById(R.id.btn_login);
        used = (ImageView) findViewById(R.id.used);
        drop_ls = (ListView) findViewById(R.id.drop_ls);
        paw = (EditText) findViewById(R.id.paw);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clearpwd = (ImageView) findViewById(R.id.iv_clearpwd);
    }

    protected void initView() {
        titletext.setText("用户登录");
        titletext.setOnClickListener(this);

        //下拉列表
        datas = new ArrayList<>();
        tip_datas = new ArrayList<>();
        // For example, "13800000000,13900000000" yields two names. A missing or empty entry leaves
        // datas empty, so the drop-down toggle never opens.
        final String usedStr = Dao.getInstance("used").getData(LoginActivity.this, "used");
        if(!TextUtils.isEmpty(usedStr)) {
            final String[] split = usedStr.split(",");
            datas.addAll(Arrays.asList(split));
        }
        // The adapter is bound to tip_datas, which starts empty, so the list shows nothing until
        // it is filled.
        adapter = new UsedAdapter(this, tip_datas, this);
        drop_ls.setAdapter(adapter);
        drop_ls.setOnItemClickListener(this);

        used.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        register.setOnClickListener(this);
        forget.setOnClickListener(this);
        back.setOnClickListener(this);
        userName.addTextChangedListener(userNameWatcher);
        paw.addTextChangedListener(pwdWatcher);
        iv_clear.setOnClickListener(this);
        iv_clearpwd.setOnClickListener(this);

    }

    @Override
    protected void onStop() {
        // Hides the soft keyboard whenever the screen stops.
        CloseJ();
        super.onStop();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_back:
                // 退出
                Utils.finish_updown(this);
                break;

            case R.id.titletext:
                // The fourth tap makes clicktimes 4, which is greater than 3, so the count resets
                // to 0. SetUpActivity opens only when Constants.dev is true; otherwise the count
                // resets with no effect.
                clicktimes += 1;
                if (clicktimes > 3) {
                    clicktimes = 0;
                    if (Constants.dev) {
                        Intent intent1 = new Intent(this, SetUpActivity.class);
                        Utils.start_Activity(this, intent1);
                    }
                }
                break;

            case R.id.iv_clear:
                userName.setText("");
                iv_clear.setVisibility(View.INVISIBLE);
                break;

            case R.id.used:
                // The list opens only when it is GONE and names exist, and then it shows all of
                // datas. In every other case the toggle hides the list and restores the down
                // arrow.
                if (View.GONE == drop_ls.getVisibility() && datas.size() > 0) {
                    used.setImageResource(R.drawable.find_sjt);
                    tip_datas.clear();
                    tip_datas.addAll(datas);

                    drop_ls.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    used.setImageResource(R.drawable.xiajiantou);
                    drop_ls.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_clearpwd:
                paw.setText("");
                iv_clearpwd.setVisibility(View.INVISIBLE);
                break;

            case R.id.btn_login:
                LoginRequest();
                break;

            case R.id.forget:
                Utils.start_Activity(this, RePawActivity.class);
                break;

            case R.id.register:
                Utils.start_Activity(this, RegisterActivity.class);
                break;

            default:
                break;
        }

    }

    @Override
    public void onDelete(final int position) {
        // Removes the first entry in datas equal to the tapped name. The change reaches Dao only
        // when onBackPressed saves it. Clearing the fields fires the watchers, which also empty
        // tip_datas.
        datas.remove(tip_datas.get(position));

        userName.setText("");
        paw.setText("");
        tip_datas.clear();
        drop_ls.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        // Joins the names and cuts off the trailing comma. For example, ["a","b"] builds "a,b,",
        // and lastIndexOf finds the final comma, leaving "a,b". With no names left, delAll is
        // called on the same "used" store that also holds the "def" key.
        if (datas.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String str : datas) {
                sb.append(str).append(",");
            }
            final int index = sb.toString().lastIndexOf(",");
            final String used = sb.toString().substring(0, index);
            Dao.getInstance("used").save(LoginActivity.this, "used", used);
        }


        else
            Dao.getInstance("used").delAll(LoginActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Focus moves to the password before the name is set. setText fires the watcher, whose
        // single exact match clears tip_datas and hides the list again.
        paw.requestFocus();

        userName.setText(tip_datas.get(arg2));
        drop_ls.setVisibility(View.GONE);

    }

    private TextWatcher userNameWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String content = s.toString().trim();
            tip_datas.clear();
            if (!TextUtils.isEmpty(content)) {
                for (String str : datas) {
                    // A name is kept only when the typed text is its prefix. For example, typing
                    // "138" keeps "13800000000" but not "01380". Empty or blank input leaves
                    // tip_datas empty, which hides the list.
                    if (str.indexOf(content) == 0)
                        tip_datas.add(str);
                }
            }

            // A single suggestion identical to the input is dropped, so the list closes once a
            // full remembered name has been typed or picked.
            if (tip_datas.size() == 1 && tip_datas.get(0).equals(content)) {
                tip_datas.clear();
                drop_ls.setVisibility(View.GONE);
            } else {
                if (tip_datas.size() == 0)
                    drop_ls.setVisibility(View.GONE);
                else
                    drop_ls.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
            // Any typing resets the toggle icon to the down arrow.
            used.setImageResource(R.drawable.xiajiantou);
            if(!Utils.isNull(userName.getText().toString().trim()))
                iv_clear.setVisibility(View.VISIBLE);
            else
                iv_clear.setVisibility(View.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };
    private TextWatcher pwdWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // The clear button shows only while the trimmed password is non-empty.
            if(!Utils.isNull(paw.getText().toString().trim()))
                iv_clearpwd.setVisibility(View.VISIBLE);
            else
                iv_clearpwd.setVisibility(View.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };



    /**
     * 登录请求
     */
    private void LoginRequest() {
        String userNameStr = userName.getText().toString().trim();
        final String passwordStr = paw.getText().toString().trim();
        // Checks run in order, and the first failure shows a tip and returns before any request is
        // made. The password passes only when its trimmed length is between 6 and 20 inclusive.
        // That passing case is the empty branch; every other length ends in the else.
        if (Utils.isNull(userNameStr)) {
            Utils.showTip("手机号不能为空");
            return;
        } else if (!Utils.isMobileNO(userNameStr)) {
            Utils.showTip("请填写有效的11位手机号码");
            return;
        } else if (6 <= passwordStr.length() && 20 >= passwordStr.length()) {
        } else {
            Utils.showTipError("密码长度应为6~20个字符");
            return;
        }

        // Only this lowercase MD5 hex string is sent to the server and later stored; the plain
        // password goes no further.
        final String pawMd5 = ComUtil.getMD5Str(passwordStr).toLowerCase();

        RequestParams params = new RequestParams(this, "Login");
        params.put("mobileNo", userNameStr);
        params.put("password", pawMd5);
        // tag(this) marks the request with this activity so OkGo can cancel it by that tag.
        OkGo.post(RequestParams.getMainplatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback(false) {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("登录中");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                Gson gson = new Gson();
                User obj = gson.fromJson(jsonBean.getResponse(), new TypeToken<User>(){}.getType());
                // The saved user carries the same hash that was sent, in addition to the fields
                // returned by the server.
                obj.getUser().setPassword(pawMd5);
                UserUtils.saveUser(BaseApplication.getBaseApplication(), obj);
                UserUtils.delBingTips(BaseApplication.getBaseApplication());
                //登录腾讯IM
                loginIm();
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                // Shows the server message followed by its error code in parentheses, e.g.
                // "msg(1001)".
                Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                // Loading is hidden here and in onError. After success it stays visible until
                // loginIm gets its callback.
                hideLoading();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showTipEmpty();

                hideLoading();
            }

        });
    }



    public void loginIm(){
        // Both outcomes show the returned object as a tip and hide the loading indicator. Only the
        // success callback broadcasts ACTION_MAIN_LOGIN, sets RESULT_OK and closes the screen.
        // onError leaves the user here, although the user was already saved in onSuccess.
        InitApp.getInstance().loginTim(this, new AppCall() {
            @Override
            public void callback(int state, Object data) {
                Utils.showTip(data+"");
                hideLoading();
                BroadCastUtil.MAIN(LoginActivity.this, BroadCastUtil.ACTION_MAIN_LOGIN, null);
                // The result is set before finishing, so the calling activity receives RESULT_OK.
                LoginActivity.this.setResult(RESULT_OK);
                Utils.finish_updown(LoginActivity.this);
            }

            @Override
            public void onError(int i, Object o) {
                Utils.showTip(o+"");
                hideLoading();
            }
        });
    }



}
