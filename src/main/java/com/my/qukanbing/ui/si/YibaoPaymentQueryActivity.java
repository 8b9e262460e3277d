/*
 * Shows the current family member's insurance payment records as a list whose rows expand to
 * reveal more fields. onCreate binds the views and an empty adapter first, then fills the list in
 * one of two ways. In demo mode it parses a bundled JSON string resource after a two-second delay;
 * otherwise it posts a CmiInquiry request to the insured place's access URL. Both paths pass the
 * parsed list to the adapter's updateListView, then hide the progress bar and show or hide the
 * empty text by the adapter count. Each row's expanded state lives on its Payment object, and the
 * adapter remembers the position expanded last.
 */
package com.my.qukanbing.ui.si;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.CityCBD;
import com.my.qukanbing.bean.Payment;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class YibaoPaymentQueryActivity extends BasicActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private TextView titletext;
    private ImageView btn_back;
    private ListView paymentquerylist;
    private YibaoPaymentQueryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yibaopaymentquery);
        // findViewById has to run before initView and before either data path, because both use
        // the views and the adapter it creates.
        findViewById();
        initView();
        // Demo mode skips the network and imitates a 2000 ms load; the Handler is created on the
        // main thread, so run() can update the adapter and views directly.
        if (Constants.demoModel) {
            showLoading("");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    String jsonRecords = getResources().getString(R.string.b);
                    LOG.LogShitou("aaaaaa=" + jsonRecords);
                    // The TypeToken subclass keeps the List<Payment> element type, which Gson
                    // could not recover from an erased List.
                    List<Payment> outpatients = new Gson().fromJson(jsonRecords, new TypeToken<List<Payment>>() {
                    }.getType());
                    adapter.updateListView(outpatients);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // The empty text is switched here by hand, separately from the list's own
                    // empty view registered in initView.
                    if (adapter.getCount() > 0) {
                        findViewById(R.id.text_emptyview).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.text_emptyview).setVisibility(View.VISIBLE);
                    }
                    hideLoading();
                }
            }, 2000);
        } else {
            getYibaoPaymentQuery();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other id falls to the default case and does
        // nothing.
        int i = v.getId();
        switch (i) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /*
     * 初始化组件
     */
    protected void findViewById() {
        // Takes no arguments, unlike the framework's findViewById(int) it calls. The adapter
        // starts on an empty mutable list, which updateListView later clears and refills in place.
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        paymentquerylist = (ListView) findViewById(R.id.paymentquerylist);
        List<Payment> outpatients = new ArrayList<Payment>();
        adapter = new YibaoPaymentQueryAdapter(this, outpatients);
        paymentquerylist.setAdapter(adapter);
    }

    /*
     * 初始化组件
     */
    protected void initView() {
        titletext.setText("医保缴费查询");
        btn_back.setOnClickListener(this);
        paymentquerylist.setOnItemClickListener(this);
        // setEmptyView makes the ListView show R.id.empty whenever the adapter count is zero.
        paymentquerylist.setEmptyView(findViewById(R.id.empty));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    class YibaoPaymentQueryAdapter extends BaseAdapter {
        private Context context;
        List<Payment> list;
        /**
         * -1 means no row is marked as the current one; otherwise this holds the position last
         * expanded by a tap.
         */
        private int currentItem = -1;// 记录点击事件点击的是哪条listView条目

        public YibaoPaymentQueryAdapter(Context context, List<Payment> list) {
            this.context = context;
            // The caller's list is kept as is, so updateListView's clear and addAll change the
            // same list the activity created.
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since Payment supplies none here.
            return position;
        }

        public void updateListView(List<Payment> newItems) {
            // Replaces the contents in place, then notifies the ListView so it redraws through
            // getView; an empty newItems leaves an empty list and a zero count.
            list.clear();
            list.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A null convertView means no row is available for reuse, so a new row is inflated and
            // its child views are cached in a ViewHolder tag.
            if (convertView == null) {
                // Passing parent with attachToRoot false gives the row the list's layout params
                // without adding the row to the list here.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_yibaopaymentquery2, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.linearLayout_showarea = (RelativeLayout) convertView.findViewById(R.id
                        .linearLayout_showarea);
                viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
                viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
                viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
                viewHolder.text4 = (TextView) convertView.findViewById(R.id.text4);
                viewHolder.text5 = (TextView) convertView.findViewById(R.id.text5);
                viewHolder.text6 = (TextView) convertView.findViewById(R.id.text6);
                viewHolder.text7 = (TextView) convertView.findViewById(R.id.text7);
                viewHolder.text8 = (TextView) convertView.findViewById(R.id.text8);
                viewHolder.iv_jt = (ImageView) convertView.findViewById(R.id.iv_jt);
                viewHolder.linearLayout_hidearea = (LinearLayout) convertView.findViewById(R.id.linearLayout_hidearea);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // item is final so the click listener created below can change this position's record.
            final Payment item = list.get(position);
            String yearMonth = item.getYearMonth();
            // yearMonth is turned into display text by DateUtil before it goes in the first field.
            String time = DateUtil.dateStringParsetoString(yearMonth);
            viewHolder.text1.setText(time);
            viewHolder.text2.setText(item.getCardinality());
            viewHolder.text3.setText(item.getUnitPay());
            viewHolder.text4.setText(item.getPersonalPay());
            viewHolder.text5.setText("");
            viewHolder.text6.setText(item.getInsuranceType());
            viewHolder.text7.setText(item.getAddMoney());
            viewHolder.text8.setText(item.getInsuredUnit());
            // The position is stored as a tag so a reused row's listener reads the position it was
            // last bound to.
            viewHolder.linearLayout_showarea.setTag(Integer.valueOf(position));
            // The isshow flag alone decides whether the hidden area is visible and which arrow
            // drawable is shown.
            if (item.isshow()) {// 根据booble值控制点击事件后的item变换
                viewHolder.linearLayout_hidearea.setVisibility(View.VISIBLE);
                viewHolder.iv_jt.setBackgroundResource(R.drawable.arrow_blue_v);
            } else {
                viewHolder.linearLayout_hidearea.setVisibility(View.GONE);
                viewHolder.iv_jt.setBackgroundResource(R.drawable.arrow_blue_h);
            }
            // A new listener is set on every bind and replaces the one left from the row's
            // previous position.
            viewHolder.linearLayout_showarea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with currentItem -1, tapping row 2 sets it to 2 and expands row 2;
                    // tapping row 2 again resets it to -1 and collapses it. Tapping row 5 while
                    // row 2 is open sets it to 5 and expands row 5, and row 2's flag stays as it
                    // was.
                    int tag = (Integer) v.getTag();
                    // 根据点击的是哪条listView条目，控制相应条目的显示和隐藏
                    if (tag == currentItem) {
                        currentItem = -1;
                        item.setIsshow(false);
                    } else {
                        currentItem = tag;
                        item.setIsshow(true);
                    }
                    // Redraws every visible row so the arrow and hidden area follow the updated
                    // flags.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Holds the child views found once at inflation, so rebinding a reused row needs no
         * further lookups.
         */
        class ViewHolder {
            RelativeLayout linearLayout_showarea;
            LinearLayout linearLayout_hidearea;
            TextView text1;
            TextView text2;
            TextView text3;
            TextView text4;
            TextView text5;
            TextView text6;
            TextView text7;
            TextView text8;
            ImageView iv_jt;
        }
    }

    /**
     * The request carries targetAction paymentInfo. arg1 to arg3 are the user number, card id and
     * patient name of the current family member, and overallArea is taken from the real user info.
     */
    private void getYibaoPaymentQuery() {
        User user = UserUtils.getUser(this);
        CityCBD cmCity = UserUtils.getInsuredPlace(this);
        RequestParams params = new RequestParams(this, "CmiInquiry");
        params.put("targetAction", "paymentInfo");
        params.put("arg1", user.getRealUserInfo().getUserNo());
        params.put("arg2", user.getFamilyMember().getCardId());
        params.put("arg3", user.getFamilyMember().getPatientName());
        params.put("overallArea", user.getRealUserInfo().getOverallArea());
        // The endpoint is built from the access URL of the insured place stored for the user.
        OkGo.post(RequestParams.getCustomPlatformUrl(cmCity.getAccessUrl()))
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // Only the response item part of the response is parsed, as a list of
                        // Payment.
                        List<Payment> outpatients = new Gson().fromJson(jsonBean.getResponseItem(), new
                                TypeToken<List<Payment>>() {
                                }.getType());
                        adapter.updateListView(outpatients);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // onAfter runs once the request has ended, so the progress bar is hidden
                        // and the empty text updated after both success and failure.
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        if (adapter.getCount() > 0) {
                            findViewById(R.id.text_emptyview).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.text_emptyview).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
