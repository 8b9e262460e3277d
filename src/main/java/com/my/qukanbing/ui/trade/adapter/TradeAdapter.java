/*
 * Feeds a RecyclerView a list of TradeBean rows, where position 0 is drawn as a header holding a
 * chart and every later position as a detail row. updateData replaces the list and triggers a full
 * rebind. onCreateViewHolder picks the layout from the type that getItemViewType gives.
 * onBindViewHolder either fills the header chart or stores the position as a tag on the detail
 * row. A click on a detail row reads that tag back and passes it to the registered
 * OnItemClickListener, if one is set.
 */
package com.my.qukanbing.ui.trade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.trade.bean.TradeBean;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.chart.ChartData;
import com.my.qukanbing.view.chart.JerryChartView;

import java.util.ArrayList;
import java.util.List;

public class TradeAdapter extends RecyclerView.Adapter {

    private static final String TAG = TradeAdapter.class.getSimpleName();
    
    public int	yellowColor	= Color.argb(255, 253, 197, 53);
    public int	greenColor	= Color.argb(255, 27, 147, 76);
    public int	redColor	= Color.argb(255, 211, 57, 53);
    public int	blueColor	= Color.argb(255, 76, 139, 245);
    Context context;
    private final int TYPE_HEAD = 0;
    private final int TYPE_DETAIL = 1;

    /**
     * The adapter's own list of rows; updateData copies references into it, so later structural
     * changes to the caller's list do not change what is shown. The header uses position 0 of this
     * same list.
     */
    private List<TradeBean> datas = new ArrayList<TradeBean>();

    public TradeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears, refills and then notifies, so every visible row is rebound. An empty list shows
     * nothing at all, not even the header, and a null list makes addAll throw after the old rows
     * were already cleared.
     */
    public void updateData(List<TradeBean> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }
	
	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header; with three beans, positions 1 and 2 become detail rows.
		return position==0 ? TYPE_HEAD : TYPE_DETAIL;
	}
	
	public interface OnItemClickListener {
		public void onItemClick(int position);
	}
	
	/**
	 * Stays null until setItemClickListener is called; detail clicks are ignored while it is null.
	 */
	private OnItemClickListener mItemClickListener;
	
	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		RecyclerView.ViewHolder holder = null;
		// getItemViewType only yields the two constants, so one of these branches always supplies
		// the holder.
		if(viewType== TYPE_HEAD){// header
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_trade_head, parent, false);
			holder = new HeaderHolder(view);
		}else if(viewType== TYPE_DETAIL){// detail
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_trade_detail, parent, false);
			holder = new DetailHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 直接获取到Bean
        TradeBean bean = datas.get(position);
        int itemtype = getItemViewType(position);
        if(itemtype== TYPE_HEAD){//header
            HeaderHolder holder = (HeaderHolder)viewHolder;
            // This local list shadows the field of the same name. On each header bind three fixed
            // ChartData slices are built, independent of the bound bean.
            List<ChartData> datas = new ArrayList<ChartData>();
            ChartData cd0 = new ChartData(-1014134, 0.7f, -1, false, "线下交易", 13,
                    1201.86);
            ChartData cd1 = new ChartData(-752333, 0.2f, -1, false, "移动交易", 7, 780.86);
            ChartData cd2 = new ChartData(-2038579, 0.1f, -7763575, true, "终端交易", 1,
                    301.86);
            datas.add(cd0);
            datas.add(cd1);
            datas.add(cd2);
            holder.jcv.setData(datas);
        }else if(itemtype== TYPE_DETAIL){// detail
            DetailHolder holder = (DetailHolder)viewHolder;
            // Tagging the row with its adapter position lets DetailHolder's shared click handler
            // report which row was pressed; rebinding a recycled holder overwrites the tag.
            holder.id_itemview.setTag(position);
        }
		
	}

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * HeaderViewHolder
     */
    class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tv_shuoming, tv_nianfen;
        JerryChartView jcv;

        public HeaderHolder(View itemView) {
            super(itemView);

            jcv = (JerryChartView) itemView.findViewById(R.id.jcv);
            tv_shuoming = (TextView) itemView.findViewById(R.id.tv_shuoming);
            tv_shuoming.setOnClickListener(this);
            tv_nianfen = (TextView) itemView.findViewById(R.id.tv_nianfen);
            // tv_nianfen gets the same listener, but onClick only acts on tv_shuoming, so its
            // clicks reach the default branch.
            tv_nianfen.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_shuoming:
                    // Only shows a tip; nothing else changes.
                    Utils.showTip("开发中");
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * ViewHolder
     */
    class DetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        RelativeLayout id_itemview;

        public DetailHolder(View itemView) {
            super(itemView);

            id_itemview = (RelativeLayout) itemView.findViewById(R.id.id_itemview);
            id_itemview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_itemview:
                    if(mItemClickListener!=null){
                        // The tag is the Integer boxed from position in onBindViewHolder. Detail
                        // rows start at 1, so the reported index always counts the header row.
                        mItemClickListener.onItemClick((Integer)v.getTag());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

}
