/*
 * Builds the personal tab: it inflates the layout, looks up its views and gives each entry its own
 * click listener that opens a screen, with order, medical record, family and focus entries first
 * passing login and quasi-real-name checks. updateView fills the header from the stored user:
 * avatar, name and one of three verification labels. initTradeItem renders three channel totals
 * from the static Trade_Detail fields in one of three modes: masked, counts or amounts. The toggle
 * button and the money/count label each change one of those static flags and then call
 * initTradeItem again. onResume calls updateView so that login changes made in other screens
 * appear when the tab returns.
 */
package com.my.qukanbing.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.ui.familyMember.FamilyMemberActivity;
import com.my.qukanbing.ui.mine.AttentionActivity;
import com.my.qukanbing.ui.mine.MedicalRecordActivity;
import com.my.qukanbing.ui.order.MyOrderActivity;
import com.my.qukanbing.ui.set.FeedbackActivity;
import com.my.qukanbing.ui.set.SetUpActivity;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.ui.trade.TradeDetailActivity;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.ui.user.UserInfoActivity;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.TmpIntentUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.TradeLine;
import com.my.qukanbing.view.dialog.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineFragment extends BasicMainFragment implements OnClickListener {

	/**
	 * All view fields stay null until onCreateView assigns them, so listeners and render methods
	 * must only run after the layout has been inflated.
	 */
	LinearLayout myorder, mybingli, myfriend, myfocus;

	RelativeLayout mysi, myfeedback, myshare, myset;

	ToggleButton toggleButton;

	TextView tv_xianxia, tv_zizhu, tv_yidong, tv_is_view_money;

	TradeLine tradeLine;

	LinearLayout trade_detail1, trade_detail2, trade_detail3;

	ImageView user_image;

	TextView tologinreg, user_name, bindFlag;

	// 开关控制是否展示金融信息
	public OnCheckedChangeListener toggleButtonListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// The flag is static, so the masked state is shared by every instance of this
			// fragment; the re-render shows the change at once.
			Trade_Detail.is_eye = isChecked;

			initTradeItem();
		}
	};

	/**
	 * Static state for the trade summary, shared by all fragment instances and kept across view
	 * recreation; it is written only by the toggle, the label listener and demo mode.
	 */
	public static class Trade_Detail {

		/**
		 * When false, initTradeItem hides every figure behind asterisks, whatever id_view_money
		 * holds.
		 */
		public static boolean is_eye = false;

		/**
		 * True shows the money fields and false shows the count fields; this has effect only while
		 * is_eye is true.
		 */
		public static boolean id_view_money = false;

		/**
		 * One count and one amount per channel, shown in tv_xianxia, tv_zizhu and tv_yidong in
		 * that order; all stay zero unless assigned.
		 */
		public static int xianxia_trade_count = 0;
		public static double xianxia_trade_money = 0;
		public static int zizhu_trade_count = 0;
		public static double zizhu_trade_money = 0;
		public static int yidong_trade_count = 0;
		public static double yidong_trade_money = 0;

	}

	public OnClickListener usernameListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Utils.start_Activity(getActivity(), UserInfoActivity.class);
		}
	};

	// 点击显示金融信息/交易笔数
	public OnClickListener isViewMoneyListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The label's current text is the only record of the mode, so any text other than the
			// two expected strings makes a click do nothing.
			String isViewMoneyStr = tv_is_view_money.getText().toString();
			if ("显示金额".equals(isViewMoneyStr)) {
				tv_is_view_money.setText("交易订单数");

				Trade_Detail.id_view_money = true;

				initTradeItem();

			} else if ("交易订单数".equals(isViewMoneyStr)) {
				tv_is_view_money.setText("显示金额");

				Trade_Detail.id_view_money = false;

				initTradeItem();
			}

		}
	};

	public OnClickListener tologinregListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent2 = new Intent(getActivity(), LoginActivity.class);
			Utils.start_Activity_updown(getActivity(), intent2);

		}
	};

	public OnClickListener tradeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// When Constants.dev is false, the trade areas never open the detail screen and only
			// call showTipInfoEmpty.
			if (Constants.dev) {
				Utils.start_Activity(getActivity(), TradeDetailActivity.class);
			} else {
				Utils.showTipInfoEmpty();
			}
		}
	};

	public OnClickListener myorderListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The login check runs before the quasi-real-name check, and either failure stores
			// this entry's function name before returning instead of opening the screen.
			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("我的订单");
				return;
			}
			if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("我的订单");
				return;
			}

			Utils.start_Activity(getActivity(), MyOrderActivity.class);
		}
	};

	public OnClickListener mybingliListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("我的病历");
				return;
			}
			if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("我的病历");
				return;
			}

			Utils.start_Activity(getActivity(), MedicalRecordActivity.class);
		}
	};

	public OnClickListener myfriendListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("家庭成员");
				return;
			}
			if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("家庭成员");
				return;
			}

			Utils.start_Activity(getActivity(), FamilyMemberActivity.class);
		}
	};

	public OnClickListener myfocusListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!UserUtils.needLogined(getActivity())) {
				TmpIntentUtil.setFunctionName("我的关注");
				return;
			}
			if (!UserUtils.needQuasiRealname(getActivity())) {
				TmpIntentUtil.setFunctionName("我的关注");
				return;
			}

			Utils.start_Activity(getActivity(), AttentionActivity.class);
		}
	};

	public OnClickListener mysiListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Utils.start_Activity(getActivity(), SheBaoKaActivity.class);

		}
	};

	public OnClickListener myfeedbackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Utils.start_Activity(getActivity(), FeedbackActivity.class);

		}
	};

	ShareDialog shareDialog;

	public OnClickListener myshareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Each click builds a new dialog and replaces the field, so the field holds only the
			// most recently shown dialog.
			shareDialog = new ShareDialog(getActivity());
			shareDialog.show();

		}
	};

	public OnClickListener mysetListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Utils.start_Activity(getActivity(), SetUpActivity.class);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns the view and the framework adds it to
		// the container.
		View view = inflater.inflate(R.layout.fragment_mine, container, false);

		trade_detail1 = (LinearLayout) view.findViewById(R.id.trade_detail1);
		trade_detail2 = (LinearLayout) view.findViewById(R.id.trade_detail2);
		trade_detail3 = (LinearLayout) view.findViewById(R.id.trade_detail3);

		// All three trade areas share one listener, so tapping any of them has the same effect.
		trade_detail1.setOnClickListener(tradeListener);
		trade_detail2.setOnClickListener(tradeListener);
		trade_detail3.setOnClickListener(tradeListener);

		user_image = (ImageView) view.findViewById(R.id.user_image);
		tologinreg = (TextView) view.findViewById(R.id.tologinreg);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_image.setOnClickListener(usernameListener);
		tologinreg.setOnClickListener(tologinregListener);

		bindFlag = (TextView) view.findViewById(R.id.bindFlag);

		myorder = (LinearLayout) view.findViewById(R.id.myorder);
		mybingli = (LinearLayout) view.findViewById(R.id.mybingli);
		myfriend = (LinearLayout) view.findViewById(R.id.myfriend);
		myfocus = (LinearLayout) view.findViewById(R.id.myfocus);
		myorder.setOnClickListener(myorderListener);
		mybingli.setOnClickListener(mybingliListener);
		myfriend.setOnClickListener(myfriendListener);
		myfocus.setOnClickListener(myfocusListener);

		mysi = (RelativeLayout) view.findViewById(R.id.mysi);
		myfeedback = (RelativeLayout) view.findViewById(R.id.myfeedback);
		myshare = (RelativeLayout) view.findViewById(R.id.myshare);
		myset = (RelativeLayout) view.findViewById(R.id.myset);
		mysi.setOnClickListener(mysiListener);
		myfeedback.setOnClickListener(myfeedbackListener);
		myshare.setOnClickListener(myshareListener);
		myfocus.setOnClickListener(myfocusListener);
		myset.setOnClickListener(mysetListener);

		toggleButton = (ToggleButton) view.findViewById(R.id.toggleButton);
		// The listener reads tv_xianxia and tradeLine, which are assigned just below, so the
		// checked state must not change before those lookups run.
		toggleButton.setOnCheckedChangeListener(toggleButtonListener);

		tv_xianxia = (TextView) view.findViewById(R.id.tv_xianxia);
		tv_zizhu = (TextView) view.findViewById(R.id.tv_zizhu);
		tv_yidong = (TextView) view.findViewById(R.id.tv_yidong);

		tv_is_view_money = (TextView) view.findViewById(R.id.tv_is_view_money);
		tv_is_view_money.setOnClickListener(isViewMoneyListener);

		tradeLine = (TradeLine) view.findViewById(R.id.tradeLine);

		// Demo mode seeds visible sample figures: with counts selected, the channels show 10, 6
		// and 12.
		if (Constants.demoModel) {
			Trade_Detail.is_eye = true;
			Trade_Detail.id_view_money = false;
			Trade_Detail.xianxia_trade_money = 99;
			Trade_Detail.zizhu_trade_money = 300.5;
			Trade_Detail.yidong_trade_money = 456;
			Trade_Detail.xianxia_trade_count = 10;
			Trade_Detail.zizhu_trade_count = 6;
			Trade_Detail.yidong_trade_count = 12;
		}

		// CompoundButton calls the listener only when the checked state changes; if the button was
		// already checked, the listener is skipped, which is why initTradeItem is called
		// explicitly next.
		toggleButton.setChecked(true);

		initTradeItem();

		// updateView runs last, after every header view it touches has been looked up.
		updateView();

		return view;
	}

	public void updateView() {

		// When logged out, the name and badge are hidden and the login prompt takes their place
		// with the default avatar.
		if (!UserUtils.isLogined(getActivity())) {
			user_image.setImageResource(R.drawable.mandefault);
			user_name.setVisibility(View.GONE);
			tologinreg.setVisibility(View.VISIBLE);

			bindFlag.setVisibility(View.GONE);
		} else {
			User user = UserUtils.getUser(getActivity());

			String photo = user.getUser().getPhoto();
			// With no stored photo, a quasi-real-name user gets a default avatar chosen from the
			// sex derived from the family member's card id; everyone else gets the male default.
			if (Utils.isNull(photo)) {
				if (UserUtils.isQuasiRealname(getActivity())) {
					String sex = IDCardUtil.getSex(UserUtils.getUser(getActivity()).getFamilyMember().getCardId());
					// Only the result "0" selects the female drawable; any other value falls back
					// to the male one.
					if ("0".equals(sex)) {
						user_image.setImageResource(R.drawable.womandefault);
					} else {
						user_image.setImageResource(R.drawable.mandefault);
					}
				} else {
					user_image.setImageResource(R.drawable.mandefault);
				}
			} else {
				// The stored photo is treated as a path and appended to the main platform address
				// to form the URL.
				ImageLoader.getInstance().displayImage(RequestParams.getMainplatformIp() + photo, user_image,
						BaseApplication.options3);

			}

			user_name.setVisibility(View.VISIBLE);
			tologinreg.setVisibility(View.GONE);

			bindFlag.setVisibility(View.VISIBLE);

			// Real-name users get the patient name and the fully verified badge; quasi-real-name
			// users get the patient name and the quasi badge; all others see the unverified text
			// in both views.
			if (UserUtils.isRealname(getActivity())) {
				user_name.setText("" + user.getFamilyMember().getPatientName());
				bindFlag.setText("已认证");
			} else {
				if (UserUtils.isQuasiRealname(getActivity())) {
					user_name.setText("" + user.getFamilyMember().getPatientName());
					bindFlag.setText("已准实名认证");
				} else {
					bindFlag.setText("未实名认证");
					user_name.setText("未实名认证");
				}
			}
		}

	}

	/**
	 * Chooses one of three renderings from the two static flags and sends the same three values to
	 * tradeLine, so the text and the line always show the same figures.
	 */
	public void initTradeItem() {

		if (Trade_Detail.is_eye) {

			if (Trade_Detail.id_view_money) {
				// The amounts are doubles, so Java string concatenation always adds a decimal
				// part: 99 shows as "¥ 99.0" and 300.5 as "¥ 300.5".
				tv_xianxia.setText("¥ " + Trade_Detail.xianxia_trade_money);
				tv_zizhu.setText("¥ " + Trade_Detail.zizhu_trade_money);
				tv_yidong.setText("¥ " + Trade_Detail.yidong_trade_money);

				tradeLine.setData(Trade_Detail.xianxia_trade_money, Trade_Detail.zizhu_trade_money,
						Trade_Detail.yidong_trade_money);

			} else {
				// The counts are ints and show without a decimal part, for example "10 笔".
				tv_xianxia.setText(Trade_Detail.xianxia_trade_count + " 笔");
				tv_zizhu.setText(Trade_Detail.zizhu_trade_count + " 笔");
				tv_yidong.setText(Trade_Detail.yidong_trade_count + " 笔");

				tradeLine.setData(Trade_Detail.xianxia_trade_count, Trade_Detail.zizhu_trade_count,
						Trade_Detail.yidong_trade_count);
			}

		} else {
			tv_xianxia.setText("***");
			tv_zizhu.setText("***");
			tv_yidong.setText("***");

			// While masked, tradeLine gets three equal values, so it reflects none of the real
			// figures.
			tradeLine.setData(1.0F, 1.0F, 1.0F);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Required by the implemented interface but unused, since every view is given its own listener
	 * in onCreateView.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void logined() {
		super.logined();
	}

	@Override
	public void logout() {
		super.logout();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLogined()) {
		} else if (isLogout()) {
		}

		// Refreshing here picks up login, logout or verification changes made in other activities
		// before closePageflag runs.
		updateView();

		closePageflag();
	}

}
