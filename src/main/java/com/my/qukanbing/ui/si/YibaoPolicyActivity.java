/*
 * Shows a pull-to-refresh list of policy news items, and tapping an item opens its detail page in
 * WebTbsActivity. initView wires the refresh layout, creates the adapter on an empty list and
 * sends the first NewsTypeTag request. A pull-down refresh repeats the same request, and load-more
 * is declined. Each successful response replaces the adapter's contents through updateListView.
 * onAfter then ends the refresh animation and shows or hides the empty text by the item count.
 */
package com.my.qukanbing.ui.si;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.YibaoPolicy;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class YibaoPolicyActivity extends BasicActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private TextView titletext;
    private ImageView btn_back;
    private ListView insuredlist;
    private YibaoPolicyAdapter adapter;
    private BGARefreshLayout bga_insuredlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yibaopolicy);
        findViewById();
        initView();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the ListView's own adapter; positions whose item is null or not a
        // YibaoPolicy are ignored.
        Object adapterItem = parent.getAdapter().getItem(position);
        if (null == adapterItem || !(adapterItem instanceof YibaoPolicy)) {
            return;
        }
        YibaoPolicy yibaoPolicy = (YibaoPolicy) adapterItem;

        Intent intent = new Intent(this, WebTbsActivity.class);
        // The detail address is the sub-platform IP plus a wap jump path whose target is zixunDesc
        // and whose wapparam is the item's news detail id.
        intent.putExtra("url", RequestParams.getSubPlatformIp() + "wap/jump?target=zixunDesc&wapparam="
                + yibaoPolicy.getNewsDetailId());
        Utils.start_Activity(this, intent);
    }

    /*
     * 初始化组件
     */
    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        insuredlist = (ListView) findViewById(R.id.insuredlist);
        // Only looks views up; the listeners and the adapter are set up afterwards in initView.
        bga_insuredlist = (BGARefreshLayout) findViewById(R.id.bga_insuredlist);
    }

    /*
     * 初始化组件
     */
    protected void initView() {
        titletext.setText("医保政策");
        btn_back.setOnClickListener(this);

        // With this activity as the delegate, a pull-down calls onBGARefreshLayoutBeginRefreshing
        // and a load-more calls onBGARefreshLayoutBeginLoadingMore.
        bga_insuredlist.setDelegate(this);
        Utils.setBGAViewHolder(this, bga_insuredlist, true, false);
        insuredlist.setOnItemClickListener(this);
        List<YibaoPolicy> yibaoPolicys = new ArrayList<YibaoPolicy>();
        // The adapter must exist before getNewTypeTag, because its success and onAfter callbacks
        // both use it.
        adapter = new YibaoPolicyAdapter(this, yibaoPolicys);
        insuredlist.setAdapter(adapter);
        getNewTypeTag();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh sends the same request as the first load; the result replaces the list rather
        // than adding to it.
        getNewTypeTag();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines loading more, so the pull-down refresh is the only way new data
        // is fetched.
        return false;
    }

    class YibaoPolicyAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<YibaoPolicy> mList;
        /**
         * Every adapter instance uses the same ImageLoader singleton.
         */
        ImageLoader imageLoader = ImageLoader.getInstance();

        public YibaoPolicyAdapter(Context pContext, List<YibaoPolicy> pList) {
            // The caller's list is kept as is, so updateListView changes the list that initView
            // created.
            mList = pList;
            mLayoutInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public YibaoPolicy getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void updateListView(List<YibaoPolicy> newItems) {
            mList.clear();
            mList.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int pPosition, View pConvertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            if (pConvertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null root, so the row takes no layout params from the ListView
                // at this point.
                pConvertView = mLayoutInflater.inflate(R.layout.item_yibaopolicy, null);
                viewHolder.list_ico = (ImageView) pConvertView.findViewById(R.id.list_ico);
                viewHolder.name = (TextView) pConvertView.findViewById(R.id.name);
                viewHolder.detail = (TextView) pConvertView.findViewById(R.id.detail);
                pConvertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) pConvertView.getTag();
            }

            YibaoPolicy item = getItem(pPosition);
            viewHolder.name.setText(item.getNewsDetailTitle());
            viewHolder.detail.setText(item.getNewsDetailAbstract());

            // A non-empty picture path is loaded from the sub-platform IP plus that path, using
            // the shared options1 display options. Otherwise the loadpic drawable is set as the
            // icon's background.
            if (!Utils.isNull(item.getNewsDetailSpicture())) {
                imageLoader.displayImage(RequestParams.getSubPlatformIp() + item.getNewsDetailSpicture(),
                        viewHolder.list_ico, BaseApplication.options1);
            } else {
                viewHolder.list_ico.setBackgroundResource(R.drawable.loadpic);
            }
            return pConvertView;
        }

        class ViewHolder {
            ImageView list_ico;
            TextView name;
            TextView detail;
        }
    }

    private void getNewTypeTag() {
        // The request asks the sub-platform for news tagged yibaopolicy, and its response item is
        // parsed as a list of YibaoPolicy.
        RequestParams params = new RequestParams(this, "NewsTypeTag");
        params.put("newsTypeTag", "yibaopolicy");
        OkGo.post(RequestParams.getSubPlatformUrl())
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        List<YibaoPolicy> authenticationCrew = new Gson().fromJson(jsonBean.getResponseItem(), new
                                TypeToken<List<YibaoPolicy>>() {
                                }.getType());
                        adapter.updateListView(authenticationCrew);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        // A failed request shows the helper's empty-result tip; the old list
                        // contents stay in the adapter.
                        Utils.showTipEmpty();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // Ending the refresh in onAfter stops the indicator whether the request
                        // succeeded or failed.
                        Utils.endBGA(bga_insuredlist);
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
