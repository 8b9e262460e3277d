/*
 * Loads the released cities from the server and shows them as a list. cityRequest posts the
 * GetCity call and forwards each request stage to the CityCallback. On success, loadSuccess
 * rebuilds the city list and the adapter's names in the same order, puts the user's saved city
 * first and reports that first entry through firstLoad. A tap reports the city at that position
 * through changeCity and closes the dialog. Showing the dialog before any city is loaded closes it
 * again at once.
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
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Dialog listing the released cities (GetCity); the user's saved city, when released, is the first
 * choice handed to firstLoad, a tap hands the city to changeCity. Loading starts with cityRequest.
 */
public class CityDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final Context context;
    private final CityCallback callback;
    /**
     * Kept in the same order as the adapter's names, so a list position is also an index into this
     * list.
     */
    private final List<City> list = new ArrayList<City>();
    private final ArrayAdapter<String> adapter;
    /**
     * The current choice: the first city after a load, then whatever the user taps; null before
     * either.
     */
    private City city;

    public CityDialog(Context context, CityCallback cityCallback) {
        super(context, R.style.mydialog);
        this.context = context;
        this.callback = cityCallback;
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mypay_hospital_dialog, null);
        ListView listview = (ListView) root.findViewById(R.id.select_hospital);
        adapter = new ArrayAdapter<String>(context, R.layout.item_daozhen, R.id.daozhen, new ArrayList<String>());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    public void cityRequest() {
        RequestParams params = new RequestParams(context, "GetCity");
        // Tagged with this dialog so the request can be cancelled by tag through OkGo.
        OkGo.post(RequestParams.getMainplatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback(false) {
            @Override
            public void onBefore(BaseRequest request) {
                callback.onBeforeCity(request);
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                // The response body is a JSON object whose "released" field holds the array of
                // cities.
                List<City> released = new Gson().fromJson(JsonParser.parseString(jsonBean.getResponse())
                        .getAsJsonObject().get("released"), new TypeToken<List<City>>() {
                }.getType());
                loadSuccess(released);
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                callback.onFailCity(jsonBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                callback.onErrorCity(call, response, e);
            }

            @Override
            public void onAfter(String s, Exception e) {
                callback.onAfterCity(s, e);
            }
        });
    }

    private void loadSuccess(List<City> released) {
        list.clear();
        adapter.clear();
        String savedId = UserUtils.getCity(context).getCityId();
        for (City c : released) {
            // A released city matching the saved id goes to the front, and the others keep the
            // server's order; if several match, the last one ends up first.
            if (c.getCityId() != null && c.getCityId().equals(savedId)) {
                list.add(0, c);
            } else {
                list.add(c);
            }
        }
        for (City c : list) {
            adapter.add(c.getCity());
        }
        if (list.size() > 0) {
            city = list.get(0);
            callback.firstLoad(city);
        } else {
            // With no released city, a failure built here with code -1 goes to onFailCity instead
            // of firstLoad.
            ResponseBean rb = new ResponseBean();
            rb.setErrorcode("-1");
            rb.setMsg("无开通城市");
            callback.onFailCity(rb);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        city = list.get(position);
        callback.changeCity(city);
        dismiss();
    }

    public City getCity() {
        return city;
    }

    @Override
    public void show() {
        super.show();
        // If nothing has been loaded yet, or no city is released, the dialog closes right away and
        // shows a tip instead.
        if (list.isEmpty()) {
            dismiss();
            Utils.showTipError("无开通城市");
        }
    }

    public interface CityCallback {
        void onBeforeCity(BaseRequest request);

        void firstLoad(City city);

        void changeCity(City city);

        void onFailCity(ResponseBean jsonBean);

        void onErrorCity(Call call, Response response, Exception e);

        void onAfterCity(String s, Exception e);
    }
}
