/*
 * Supplies the rows of a bank-account list. Each row shows a bank icon chosen by the bean's icon
 * code, the last four characters of the card number and a card-type label. A check mark appears
 * only on the row whose position equals the value last passed to setChecked. Inflated rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.my.qukanbing.ui.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.transfer.bean.BankAccountBean;

import java.util.ArrayList;
import java.util.List;

public class BankAccountAdapter extends BaseAdapter

{
	Context mContext;
	List<BankAccountBean> mBankAccountList = new ArrayList<BankAccountBean>();

	/**
	 * Position of the checked row. -1 matches no position, so no mark shows until setChecked is
	 * called. A new value only redraws after the adapter is notified of a change.
	 */
	private int checked = -1;


	public BankAccountAdapter(Context pContext, List<BankAccountBean> pBankAccountList)
	{
		mContext = pContext;
		// The caller's list is kept by reference, so later changes to it show through getCount and
		// getItem.
		mBankAccountList = pBankAccountList;
	}

	@Override
	public int getCount()
	{
		return mBankAccountList.size();
	}

	@Override
	public BankAccountBean getItem(int position)
	{
		return mBankAccountList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are simply the positions, so they shift when items are removed.
		return position;
	}

	/**
	 * 选中的位置
	 * @param pPos
	 */
	public void setChecked(int pPos)
	{
		checked = pPos;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Only a new row is inflated and searched for its children; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bankaccount, null);
			holder.mIv_bank_icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			holder.mTv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
			holder.mTv_bankno = (TextView) convertView.findViewById(R.id.tv_bankno);
			holder.mTv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.mIv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final BankAccountBean bankAccountBean =  getItem(position);
		
		// Only codes "1" and "2" set a drawable. Any other code leaves the image view as it was.
		if ("1".equals(bankAccountBean.getIcon()))
		{
			holder.mIv_bank_icon.setImageResource(R.drawable.chinabank);
		}

		else if ("2".equals(bankAccountBean.getIcon()))
		{
			holder.mIv_bank_icon.setImageResource(R.drawable.nongye);
		}
		
		holder.mTv_bankname.setText(bankAccountBean.getBankName());
		
		String cardNo = bankAccountBean.getCardNo();
		// Keeps the last four characters, e.g. "6222020012345678" gives "5678". A card number
		// shorter than four characters makes substring throw StringIndexOutOfBoundsException.
		String startNo = cardNo.substring(cardNo.length() - 4 ,  cardNo.length());
		holder.mTv_bankno.setText(startNo);

		
		if ("1".equals(bankAccountBean.getCardType()))
		{
			holder.mTv_type.setText("储蓄卡");
		}
		else if ("2".equals(bankAccountBean.getCardType()))
		{
			holder.mTv_type.setText("信用卡");
		}
		
		// Every bound row is set explicitly to VISIBLE or INVISIBLE, so a recycled view never
		// keeps an earlier row's mark. INVISIBLE still reserves the icon's space in the layout.
		if (checked == position)
		{
			holder.mIv_check.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mIv_check.setVisibility(View.INVISIBLE);	
		}
		
	    return convertView;
	}
	
	class ViewHolder
	{
		ImageView mIv_bank_icon;//银行图标
		TextView mTv_bankname;//银行名称
		TextView mTv_bankno;//尾号
		TextView mTv_type;//类型
		ImageView mIv_check;//选中图标
	}
	

}
