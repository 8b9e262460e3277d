/*
 * Lists the hospitals of the user's saved city. onCreate posts HospitalListSearch with that city
 * id and appends the parsed hospitals to an ArrayAdapter, which draws each one by its toString in
 * the daozhen text view. Tapping a hospital saves its id and name as the current hospital,
 * broadcasts ACTION_MAIN_HOSPITAL to the main screen, and opens RoomActivity for that hospital.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalLocal;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import java.util.List;

/**
 * 医院列表：当前城市的医院；点医院保存为当前医院（通知主页）并选科室
 */
public class HospitalActivity extends BasicActivity implements AdapterView.OnItemClickListener {
    private ArrayAdapter<Hospital> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        ListView listview = (ListView) findViewById(R.id.hospital_list);
        adapter = new ArrayAdapter<Hospital>(this, R.layout.item_daozhen, R.id.daozhen);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        RequestParams params = new RequestParams(this, "HospitalListSearch");
        // The city comes from the stored user settings, not from the intent.
        params.put("cityId", UserUtils.getCity(this).getCityId());
        OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                List<Hospital> list = new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<List<Hospital>>() {
                }.getType());
                // addAll appends rather than replaces; the request runs once per onCreate, so it
                // starts from the empty adapter.
                adapter.addAll(list);
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the id and name are copied into the saved HospitalLocal.
        HospitalLocal hospitalLocal = new HospitalLocal();
        hospitalLocal.setHospitalId(adapter.getItem(position).getHospitalId());
        hospitalLocal.setHospitalName(adapter.getItem(position).getName());
        // Saving comes first, so the stored hospital is already the tapped one by the time the
        // broadcast goes out.
        UserUtils.saveHospital(this, hospitalLocal);
        BroadCastUtil.MAIN(this, BroadCastUtil.ACTION_MAIN_HOSPITAL, null);
        Intent intent = new Intent(this, RoomActivity.class);
        intent.putExtra("hospitalId", hospitalLocal.getHospitalId());
        Utils.start_Activity(this, intent);
    }
}
