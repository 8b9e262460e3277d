/*
 * Shows a dialog listing a doctor's bookable time slots for one number source and reports the
 * chosen slot through TimeCallback. Construction inflates the list and at once posts a
 * RegDoctorTimes request built from the NumSource and the type value. The response is parsed with
 * Gson into slot entities and handed to the adapter, and the first slot is stored in timebean and
 * passed to firstLoad. A later tap replaces timebean, calls changeTime and closes the dialog.
 * Request lifecycle events go to the same callback, and in demo mode a failed request is replaced
 * by one built-in slot.
 */
package com.my.qukanbing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.DoctorTimes;
import com.my.qukanbing.bean.NumSource;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.view.dialog.adapter.AppointTimeAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AppointTimeDialog extends Dialog implements AdapterView.OnItemClickListener {

    Context context;
    ListView listview;

    AppointTimeAdapter adapteer;

    NumSource numSource;

    int type;

    /**
     * Callback, number source and type must be assigned before Init, because Init ends by starting
     * the request, which reads all three.
     */
    public AppointTimeDialog(Context context, TimeCallback hospitalCallback, NumSource numSource, int type) {
        super(context, R.style.mydialog);
        this.callback = hospitalCallback;
        this.numSource = numSource;
        this.type = type;
        //将布局文件设置给Dialog
        Init(context);
    }

    /**
     * The adapter starts empty and is filled only when the request returns, so the list is blank
     * until then.
     */
    private void Init(Context context) {
        this.context = context;
        ViewGroup mRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mypay_hospital_dialog, null);
        listview = (ListView) mRoot.findViewById(R.id.select_hospital);

        adapteer = new AppointTimeAdapter(context);
        listview.setAdapter(adapteer);
        listview.setOnItemClickListener(this);

        setContentView(mRoot);
        timesRequest();
    }

    private List<String> list = new ArrayList<String>();
    String time = "";

    DoctorTimes.RegDoctorTimesEntity timebean;

    /**
     * Holds the first slot once loading succeeds, then the last tapped slot; it stays null until
     * either happens or when no callback is set.
     */
    public DoctorTimes.RegDoctorTimesEntity getTimebean() {
        return timebean;
    }

    TimeCallback callback;

    /**
     * The slot is stored and reported only when a callback exists, but the dialog is dismissed on
     * every tap, including taps on rows whose item is not a slot entity.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object obj = adapterView.getAdapter().getItem(i);
        if (obj != null && obj instanceof DoctorTimes.RegDoctorTimesEntity)
            if (callback != null) {
                timebean = (DoctorTimes.RegDoctorTimesEntity) obj;
                callback.changeTime(timebean);
            }
        dismiss();
    }

    public interface TimeCallback {

        public void onBefore(final BaseRequest request);

        public void onFail(final ResponseBean jsonBean);

        public void onError(final Call call, final Response response, final Exception e);

        public void onAfter(String s, Exception e);

        public void firstLoad(DoctorTimes.RegDoctorTimesEntity city);

        public void changeTime(DoctorTimes.RegDoctorTimesEntity hospital);
    }

    /**
     * The request is tagged with this dialog so OkGo can cancel it by tag. The source date is
     * formatted as year-month-day, so a source on 21 October 2017 is sent as 2017-10-21, and type
     * is sent unchanged as numSourceTime.
     */
    public void timesRequest() {
        RequestParams params = new RequestParams(context, "RegDoctorTimes");
        params.put("hospitalId", numSource.getHospitalId());
        params.put("doctorId", numSource.getDoctorId());
        String date = DateUtil.parseToString(numSource.getSourceDate(), "yyyy-MM-dd");
        params.put("sourceDate", date);
        params.put("departmentorganId", numSource.getDepartmentId());
        params.put("numSourceTime", type);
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
                // The response item must be a JSON array of slot entities for this parse to yield
                // a list.
                List<DoctorTimes.RegDoctorTimesEntity> objlist = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<DoctorTimes.RegDoctorTimesEntity>>() {
                }.getType());
                adapteer.setData(objlist);
                // An empty list still reaches the adapter but triggers no firstLoad, leaving
                // timebean as it was.
                if (callback != null && objlist.size() > 0) {
                    timebean = objlist.get(0);
                    callback.firstLoad(objlist.get(0));
                }
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                // In demo mode a failure is not reported; instead one fixed slot is shown and
                // passed to firstLoad as if it had been loaded.
                if (Constants.demoModel) {
                    List<DoctorTimes.RegDoctorTimesEntity> objlist = new ArrayList<>();
                    DoctorTimes.RegDoctorTimesEntity item = new DoctorTimes.RegDoctorTimesEntity();
                    item.setDepartmentorganId("A01");
                    item.setOrgandoctorId("a00001");
                    item.setSourceDate("2017-10-21");
                    item.setTimestypeNo("9:00-10:00");
                    item.setTimestypeNoName("9:00-10:00");
                    item.setProCode("900100");
                    objlist.add(item);

                    adapteer.setData(objlist);
                    if (callback != null && objlist.size() > 0) {
                        timebean = objlist.get(0);
                        callback.firstLoad(objlist.get(0));
                    }
                } else {
                    // Outside demo mode the failure is only forwarded; the adapter keeps whatever
                    // it showed before.
                    if (callback != null)
                        callback.onFail(jsonBean);
                }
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

}
