/*
 * Lets the user pick a hospital in a city from a list dialog, stores the pick locally and
 * announces it through a broadcast. Nothing loads at construction: the caller runs one of the
 * hospitalRequest overloads, whose success path calls loadSuccess. That method filters hospitals
 * by the scence string, moves the locally saved hospital to the top, fills the ArrayAdapter and
 * reports the first entry via firstLoad, or sends onFail with code -1 when none remain. A tap
 * saves the hospital through UserUtils, sends a main broadcast and calls changeHospital. Showing
 * the dialog while the adapter is empty closes it and shows an error tip.
 */
package com.my.qukanbing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalLocal;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HospitalDialog extends Dialog implements AdapterView.OnItemClickListener {

    Context context;
    ListView listview;

    /**
     * Raw ArrayAdapter backed by list; each Hospital is rendered into the daozhen text view, so
     * row text comes from the Hospital's toString.
     */
    ArrayAdapter adapteer;

    public HospitalDialog(Context context, HospitalCallback hospitalCallback) {
        super(context, R.style.mydialog);
        this.callback = hospitalCallback;
        Init(context);
    }

    /**
     * Substring matched against each hospital's sysconfig in loadSuccess; an empty value turns
     * filtering off.
     */
    private String scence = "";

    /**
     * Ignored in demo mode, so demo builds list every hospital. It affects a load only if set
     * before that load's response arrives.
     */
    public void setScence(String scence) {
        if (Constants.demoModel)
            return;
        this.scence = scence;
    }

    private void Init(Context context) {
        this.context = context;
        ViewGroup mRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mypay_hospital_dialog, null);
        listview = (ListView) mRoot.findViewById(R.id.select_hospital);

        adapteer = new ArrayAdapter(context, R.layout.item_daozhen, R.id.daozhen, list);
        listview.setAdapter(adapteer);
        listview.setOnItemClickListener(this);

        setContentView(mRoot);

        setCanceledOnTouchOutside(true);
    }

    List<Hospital> list = new ArrayList<>();

    Hospital hospital;

    HospitalCallback callback;

    /**
     * Uses the city saved through UserUtils and the shared sub-platform URL.
     */
    public void hospitalRequest() {
        City city = UserUtils.getCity(context);
        RequestParams params = new RequestParams(context, "HospitalListSearch");
        params.put("cityId", city.getCityId());
        OkGo.<ResponseBean>post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(final BaseRequest request) {
                if (callback != null)
                    callback.onBefore(request);
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                Gson gson = new Gson();
                List<Hospital> objlist = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<Hospital>>() {
                }.getType());
                loadSuccess(objlist);
            }


            @Override
            public void onFail(ResponseBean jsonBean) {
                if (callback != null)
                    callback.onFail(jsonBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (callback != null)
                    callback.onError(call, response, e);
            }

            @Override
            public void onAfter(String s, Exception e) {
                if (callback != null)
                    callback.onAfter(s, e);
            }
        });

    }

    /**
     * Same request as the overload above, but for an explicitly given city and posted to that
     * city's own access URL with the action path appended.
     */
    public void hospitalRequest(City city) {
        RequestParams params = new RequestParams(context, "HospitalListSearch");
        params.put("cityId", city.getCityId());
        OkGo.<ResponseBean>post(city.getAccessUrl() + Constants.actionUrl).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(final BaseRequest request) {
                if (callback != null)
                    callback.onBefore(request);
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                Gson gson = new Gson();
                List<Hospital> objlist = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<Hospital>>() {
                }.getType());
                loadSuccess(objlist);
            }


            @Override
            public void onFail(ResponseBean jsonBean) {
                if (callback != null)
                    callback.onFail(jsonBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (callback != null)
                    callback.onError(call, response, e);
            }

            @Override
            public void onAfter(String s, Exception e) {
                if (callback != null)
                    callback.onAfter(s, e);
            }
        });

    }

    /**
     * For example, with scence "A" and hospitals whose sysconfig values are "AB", "C" and empty,
     * only the first is kept; with an empty scence the first pass copies the whole list and stops,
     * and an empty input leaves the result empty.
     */
    public void loadSuccess(List<Hospital> objlist) {
        List<Hospital> hospitalnews = new ArrayList<Hospital>();
        for (Hospital hospital : objlist) {
            if (Utils.isNull(scence)) {
                hospitalnews.addAll(objlist);
                break;
            }
            if (!Utils.isNull(hospital.getSysconfig()) && hospital.getSysconfig().contains(scence)) {
                hospitalnews.add(hospital);
            }
        }
        // The saved hospital counts as absent only when its id is negative and its name is empty;
        // then the reordering is skipped.
        HospitalLocal hospitalLocal = UserUtils.getHospital(context);
        int hospital_id = hospitalLocal.getHospitalId();
        String hospital_name = hospitalLocal.getHospitalName();

        // Move the locally saved hospital to the top of the list
        for (Hospital hospital : hospitalnews) {
            if (hospital_id < 0 && Utils.isNull(hospital_name))
                break;
            // The loop breaks right after moving the match, so the for-each iterator is never
            // advanced over the changed list, and only the first hospital with that id is moved.
            if (hospital.getHospitalId() == hospital_id) {
                hospitalnews.remove(hospital);
                hospitalnews.add(0, hospital);
                break;
            }
        }
        adapteer.clear();
        adapteer.addAll(hospitalnews);
        adapteer.notifyDataSetChanged();
        // The first entry, which is the saved hospital when it survived filtering, becomes the
        // current selection.
        if (callback != null && hospitalnews.size() > 0) {
            hospital = hospitalnews.get(0);
            callback.firstLoad(hospital);
        } else if (callback != null) {
            // An empty result goes to onFail with error code -1 instead of firstLoad, so callers
            // can treat it like a server failure.
            ResponseBean rb = new ResponseBean();
            rb.setErrorcode("-1");
            rb.setMsg("无相关医院");
            callback.onFail(rb);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object obj = adapterView.getAdapter().getItem(i);
        if (obj != null && obj instanceof Hospital)
            if (callback != null) {
                hospital = (Hospital) obj;
                callback.changeHospital(hospital);
                HospitalLocal hospitalLocal = new HospitalLocal();
                hospitalLocal.setHospitalId(hospital.getHospitalId());
                hospitalLocal.setHospitalName(hospital.getName());
                UserUtils.saveHospital(context, hospitalLocal);

                BroadCastUtil.MAIN(context, BroadCastUtil.ACTION_MAIN_HOSPITAL, null);
            }
        dismiss();

    }

    public Hospital getHospital() {
        return hospital;
    }

    @Override
    public void show() {
        super.show();
        if (adapteer.getCount() < 1) {
            dismiss();
            Utils.showTipError("无相关医院");
        }
    }

    public interface HospitalCallback {

        public void onBefore(final BaseRequest request);

        public void onFail(final ResponseBean jsonBean);

        public void onError(final Call call, final Response response, final Exception e);

        public void onAfter(String s, Exception e);

        public void firstLoad(Hospital city);

        public void changeHospital(Hospital hospital);
    }
}
