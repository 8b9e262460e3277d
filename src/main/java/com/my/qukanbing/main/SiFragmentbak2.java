/*
 * Social-insurance home fragment: it shows the saved insured place, a few header shortcuts and a
 * paged grid of service tiles in a ViewPager with a circle indicator. Taps arrive through three
 * listener paths: onClick for the header views, onItemClick(AdapterView...) for grid tiles
 * (forwarded to gridviewItemClick), and onItemClick(ActionItem...) for the popup menu. Most
 * actions start a screen only after chained UserUtils checks pass, and some also need a saved
 * insured place or else show a prompt dialog. onResume reads change flags from BasicMainFragment
 * to rebuild the grid or the insured-place label, then calls closePageflag.
 */
package com.my.qukanbing.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.CityCBD;
import com.my.qukanbing.bean.MyGridViewBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.main.adapter.GridViewPagerAdapter;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.ui.auth.AuthActivity;
import com.my.qukanbing.ui.saoyisao.SaoyisaoActivity;
import com.my.qukanbing.ui.shoufukuan.ShoufukuanActivity;
import com.my.qukanbing.ui.si.CBDActivity;
import com.my.qukanbing.ui.si.CostQueryActivity;
import com.my.qukanbing.ui.si.GuaShiActivity;
import com.my.qukanbing.ui.si.JingbanStoreActivity;
import com.my.qukanbing.ui.si.PasswordManagerActivity;
import com.my.qukanbing.ui.si.PayRecordActivity;
import com.my.qukanbing.ui.si.PersonDocActivity;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.ui.si.YibaoPaymentQueryActivity;
import com.my.qukanbing.ui.si.YibaoPolicyActivity;
import com.my.qukanbing.ui.si.ZhiKaActivity;
import com.my.qukanbing.ui.transfer.TransferActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.TitleMenu.ActionItem;
import com.my.qukanbing.view.TitleMenu.TitlePopup;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.belriza.android.nanningauth.sdk.open.AuthRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * The fragment itself is the listener for the header text views, the popup items and every grid
 * page, because `this` is passed to GridViewPagerAdapter.getViewPage.
 */
public class SiFragmentbak2 extends BasicMainFragment implements View.OnClickListener,TitlePopup.OnItemOnClickListener,AdapterView.OnItemClickListener{
	private TextView text_yibaocity;
	private TextView text_shebaoka;
	private TextView text_yuer;
	private TextView text_saoyisao;
	private TextView text_yinhangka;
	private CircleIndicator circleindicator;
	private ViewPager circleviewpager;
	private GridViewPagerAdapter gridViewPagerAdapter;
	/**
	 * The inflated root is kept so onClick can find the popup anchor view_yibaomore long after
	 * onCreateView has returned.
	 */
	private View view;
	/**
	 * A new TitlePopup is built on each tap of text_yibaomore, so this field only holds the most
	 * recent one.
	 */
	private TitlePopup titlePopup;
	
	private TextView text_yibaomore;
	private View view_yibaomore;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findView has to run before initView, which uses the fields it fills; initInsuredplace
		// runs last and sets the label text on text_yibaocity.
		view = inflater.inflate(R.layout.fragment_sibak, container, false);
		findView(view);
		initView();
		initInsuredplace(); 
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	public void findView(View view){
		text_yibaocity = (TextView) view.findViewById(R.id.text_yibaocity);
		text_yibaomore = (TextView) view.findViewById(R.id.text_yibaomore);
		view_yibaomore = view.findViewById(R.id.view_yibaomore);
		
		text_shebaoka = (TextView) view.findViewById(R.id.text_shebaoka);
		text_yuer = (TextView) view.findViewById(R.id.text_yuer);
		text_saoyisao = (TextView) view.findViewById(R.id.text_saoyisao);
		text_yinhangka = (TextView) view.findViewById(R.id.text_yinhangka);
		circleindicator = (CircleIndicator) view.findViewById(R.id.circleindicator);
		circleviewpager = (ViewPager) view.findViewById(R.id.circleviewpager);
		// The transfer row gets its own anonymous listener, so it never reaches the switch in
		// onClick and opens TransferActivity with no login check.
		view.findViewById(R.id.rl_zhuanzhang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.start_Activity(getActivity(),TransferActivity.class);
			}
		});
	}
	
	public void initView(){ 
		// The insured-place label is visible only when the current city id equals "450100";
		// otherwise it is INVISIBLE, not GONE, so it still takes its layout space.
		if("450100".equals(UserUtils.getCity(getActivity()).getCityId())){
			text_yibaocity.setVisibility(View.VISIBLE);
		}else {
			text_yibaocity.setVisibility(View.INVISIBLE);
		}
		 
		text_yibaocity.setOnClickListener(this);
		text_yibaomore.setOnClickListener(this);
		text_shebaoka.setOnClickListener(this);
		text_yuer.setOnClickListener(this);
		text_saoyisao.setOnClickListener(this);
		text_yinhangka.setOnClickListener(this);
		// The adapter is created once here, and initGridviewPage refills and reattaches this same
		// instance whenever it is called again from onResume.
		gridViewPagerAdapter = new GridViewPagerAdapter(getActivity());
		initGridviewPage(); 
	}
	
	public void initGridviewPage(){
		// The pages come from getItemList, which reads the current city each time, so calling this
		// method again after a city change rebuilds the set of tiles.
		List<View> lisv = GridViewPagerAdapter.getViewPage(getActivity(), getItemList(), this);
		gridViewPagerAdapter.setView(lisv);
		circleviewpager.setAdapter(gridViewPagerAdapter);
		// The indicator is bound again after every setAdapter so its dots match the new page
		// count.
		circleindicator.setViewPager(circleviewpager); 
	}
	
	public void initInsuredplace(){
		// The label reads "参保地：" plus the saved place, or "-" when none is saved; both branches
		// register the click listener again, although initView already did so.
		if(UserUtils.isInsuredPlaceSaved(getActivity())){
        	CityCBD cityCBD = UserUtils.getInsuredPlace(getActivity());
        	text_yibaocity.setText("参保地："+cityCBD.getCanbaodi());
        	text_yibaocity.setOnClickListener(this);
        }else {
        	text_yibaocity.setText("参保地："+"-");
        	text_yibaocity.setOnClickListener(this);
        }
	}
	 
	/**
     * 初始化popupunwindow选择框
     */
    private void initPopWindow() {
		// Only one action, "支付密码", is added, so onItemClick(ActionItem...) receives only that
		// title from this popup.
		titlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setItemOnClickListener(this);
        titlePopup.addAction(new ActionItem(getActivity(),"支付密码", R.drawable.logo)); 
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_yibaocity:	
			// Choosing the insured place needs no login, unlike most other entries.
			Intent intent = new Intent(getActivity(), CBDActivity.class);
			Utils.start_Activity(getActivity(), intent);
			break;
			
		case R.id.text_yibaomore: 
			initPopWindow();
			// The popup is rebuilt before each show and anchored under view_yibaomore inside the
			// stored root view.
			titlePopup.show(view.findViewById(R.id.view_yibaomore));
			break;
		case R.id.text_shebaoka:
			// Each needX call returns a boolean, and && short-circuits, so a later check runs only
			// after every earlier one has returned true.
			if(UserUtils.needLogined(getActivity())){	
				Utils.start_Activity(getActivity(),SheBaoKaActivity.class);
			}
			break;
		case R.id.text_yuer:
			if(UserUtils.needLogined(getActivity())){ 
				// The balance screen needs both a login and a saved insured place; without a saved
				// place the user gets the dialog that leads to CBDActivity.
				if(UserUtils.isInsuredPlaceSaved(getActivity())){
					Utils.start_Activity(getActivity(),ShoufukuanActivity.class); 
				}else {
					showNeadInsurePlaceDialog();
				}
			}
			break;
		case R.id.text_saoyisao:
			// Scanning needs all three checks: login, quasi-realname and realname.
			if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())&&UserUtils.needRealname(getActivity())){	 
				Utils.start_Activity(getActivity(),SaoyisaoActivity.class);
			}
			break;
		case R.id.text_yinhangka: 
			Utils.showTipInfoEmpty();
			break;
		}
	}
	
	public void showNeadInsurePlaceDialog(){
		// The only callback given opens CBDActivity, so confirming the dialog takes the user to
		// choose an insured place.
		DialogUtil.show(getActivity(), 1,null,"你的账号数据不完整，需要手动选择你的参保地试试？",null, null, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.start_Activity(getActivity(),CBDActivity.class);
			}
		}, null);	
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void  logined(){ 
	}
	@Override
	public void logout() {
	}
	@Override
	public void newmessage() {
	}
	
	
	@Override
	public void changeCity() {
		// Only the base behaviour runs here; the actual refresh happens later in onResume, when
		// the base class flags are read.
		super.changeCity();
	}
	@Override
	public void changeInsuredplace() {
		super.changeInsuredplace();
	}
	
	@Override
	public void focusIn() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The three checks are independent, so initInsuredplace can run twice in one resume when
		// the insured place changed and a login or logout also happened. closePageflag is called
		// last, after every flag has been read.
		if(isChangeCity()){
			initGridviewPage();
		}
		if(isChangeInsuredplace()){
			initInsuredplace();
		}
		if(isLogined() || isLogout()){
			initInsuredplace();
		}
		closePageflag();
	}
 
	 
	@Override
	public void onItemClick(ActionItem item, int position) { 
		 if("交易记录".equals(item.mTitle)){
		    	if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())){				
					Intent intent = new Intent(getActivity(), PayRecordActivity.class);
					Utils.start_Activity(getActivity(),intent); 
				}
		    }else  if("支付密码".equals(item.mTitle)){
		    	if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())&&UserUtils.needRealname(getActivity())){
		    		Utils.start_Activity(getActivity(), PasswordManagerActivity.class);
				}
		    }
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
		// The adapter may return items of any type, so only MyGridViewBean items are dispatched;
		// anything else is ignored.
		Object obj = parent.getAdapter().getItem(position);
		if(null != obj && obj instanceof MyGridViewBean){
			MyGridViewBean bean = (MyGridViewBean)obj;
			gridviewItemClick(bean);
		}
	}
	  
	/**
	 * Order matters because gridviewItemClick dispatches by title. If the city's yibaolist
	 * contains "authorize", "医保个账授权" is appended at index 4. If it contains "socialidentify",
	 * "社保网络认证" is inserted at index 4 and pushes the authorization tile to index 5. With both
	 * values present the list has 12 tiles and "社保缴费" sits at index 6; with neither it has 10
	 * tiles.
	 */
	public List<MyGridViewBean> getItemList(){
    	List<MyGridViewBean> items = new ArrayList<MyGridViewBean>();
    	items.add(new MyGridViewBean("基本信息", R.drawable.icon_yibao_xinxi,false)); 
    	items.add(new MyGridViewBean("医保缴费", R.drawable.icon_yibao_jiaofei,false));
    	items.add(new MyGridViewBean("医保就诊", R.drawable.icon_yibao_jiuzhen,false));
    	items.add(new MyGridViewBean("医保政策", R.drawable.icon_yibao_zhengce,false));  
    	City city = UserUtils.getCity(getActivity());
		if(!Utils.isNull(city.getYibaolist()) && city.getYibaolist().contains("authorize")){
			items.add(new MyGridViewBean("医保个账授权", R.drawable.icon_yibao_shouquan,false));
		}
		if(!Utils.isNull(city.getYibaolist())&&city.getYibaolist().contains("socialidentify")){
    	  items.add(4, new MyGridViewBean("社保网络认证", R.drawable.icon_yibao_renzheng,false));
    	}  
    	items.add(new MyGridViewBean("社保缴费", R.drawable.icon_yibao_shebaojiaofei,false)); 
    	items.add(new MyGridViewBean("异地就医备案", R.drawable.icon_yibao_jiuyi,false));
    	items.add(new MyGridViewBean("养老待遇申领", R.drawable.icon_yibao_yanglao,false));  
    	items.add(new MyGridViewBean("找经办机构", R.drawable.icon_yibao_jigou,false));
    	items.add(new MyGridViewBean("社保卡挂失", R.drawable.icon_yibao_guashi,false));
    	items.add(new MyGridViewBean("制卡进度", R.drawable.icon_yibao_jindu,false)); 
    	return items;
    }
	
	/**
	 * Titles are compared with the exact strings used in getItemList, so renaming a tile there
	 * without changing it here leaves that tile doing nothing.
	 */
	public void gridviewItemClick(MyGridViewBean bean){ 
		String title = bean.getTitle(); 
		if("基本信息".equals(title)){
			// The first three tiles share one pattern: login and quasi-realname checks first, then
			// a saved insured place, otherwise the prompt dialog.
			if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())){
				if(UserUtils.isInsuredPlaceSaved(getActivity())){
					Utils.start_Activity(getActivity(), PersonDocActivity.class);
				}else {
					showNeadInsurePlaceDialog();
				}
			}
		}else if("医保缴费".equals(title)){
			if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())){
				if(UserUtils.isInsuredPlaceSaved(getActivity())){
					Utils.start_Activity(getActivity(), YibaoPaymentQueryActivity.class); 
				}else {
					showNeadInsurePlaceDialog();
				}	
			}	
		}else if("医保就诊".equals(title)){
			if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())){
				if(UserUtils.isInsuredPlaceSaved(getActivity())){
					Utils.start_Activity(getActivity(), CostQueryActivity.class);
				}else {
					showNeadInsurePlaceDialog();
				}
			}
		}else if("医保政策".equals(title)){
			// The policy and agency-finder tiles open with no checks at all.
			Utils.start_Activity(getActivity(), YibaoPolicyActivity.class);	
		}else if("异地就医备案".equals(title)){
			if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())&&UserUtils.needRealname(getActivity())){
				User user = UserUtils.getUser(getActivity());
				Intent intent1 = new Intent(getActivity(), WebTbsActivity.class);
				// The web page URL is the sub-platform address plus "wap/social_authorize", the
				// user's access token and access_arg. The three web tiles differ only in
				// access_arg: "dif-medical", "pension" or "socialpay".
				intent1.putExtra("url", RequestParams.getSubPlatformIp()+"wap/social_authorize?access_token="+user.getAccess_token()+"&access_arg=dif-medical");
				Utils.start_Activity(getActivity(),intent1);
			}	
		}else if("社保卡挂失".equals(title)){
			if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())&&UserUtils.needRealname(getActivity())){
				Utils.start_Activity(getActivity(), GuaShiActivity.class);
			}	 
		}else if("制卡进度".equals(title)){
			if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())){
				Utils.start_Activity(getActivity(),ZhiKaActivity.class);	
			}
		}else if("找经办机构".equals(title)){
			Utils.start_Activity(getActivity(), JingbanStoreActivity.class);
		}else if("社保网络认证".equals(title)){
			if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())){  
			  	User user = UserUtils.getUser(getActivity());
			  	// Analytics records "shebao__net_confirm" once and "shebao__net_confirmc" both
			  	// before and after openAuth. The card id passed to openAuth comes from the user's
			  	// family member.
			  	MobclickAgent.onEvent(getActivity(), "shebao__net_confirm");  
			  	MobclickAgent.onEvent(getActivity(), "shebao__net_confirmc");  
			  	AuthRequest.openAuth(getActivity(), user.getFamilyMember().getCardId());
			  	MobclickAgent.onEvent(getActivity(), "shebao__net_confirmc");  
			}
		 }else if("医保个账授权".equals(title)){
				// Personal-account authorization needs all three checks before AuthActivity
				// starts.
				if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())&&UserUtils.needRealname(getActivity())){
					Utils.start_Activity(getActivity(), AuthActivity.class);
				}
		 }else if("养老待遇申领".equals(title)){ 
				if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())&&UserUtils.needRealname(getActivity())){
					User user = UserUtils.getUser(getActivity());
					Intent intent1 = new Intent(getActivity(), WebTbsActivity.class);
					intent1.putExtra("url",RequestParams.getSubPlatformIp()+"wap/social_authorize?access_token="+user.getAccess_token()+"&access_arg=pension");
					Utils.start_Activity(getActivity(), intent1);
				}	
		 }else if("社保缴费".equals(title)){
			  if(UserUtils.needLogined(getActivity())&&UserUtils.needQuasiRealname(getActivity())&&UserUtils.needRealname(getActivity())){
					User user = UserUtils.getUser(getActivity());
					Intent intent1 = new Intent(getActivity(), WebTbsActivity.class);
					intent1.putExtra("url", RequestParams.getSubPlatformIp()+"wap/social_authorize?access_token="+user.getAccess_token()+"&access_arg=socialpay");
					Utils.start_Activity(getActivity(), intent1);
				}	
		 }
	}

	 
	
}
