/*
 * Hosts a web page in a WebView and bridges it to native features: dialing, QR scanning, closing
 * the screen, identity checks and a drugstore insurance-payment flow. onCreate reads the intent
 * extras and builds the title bar and error view. init then configures the WebView and loads
 * either the given URL with a Referer header or inline HTML. Page JavaScript calls JSInterface
 * methods, which post their work to the main-thread handler, and results return to the page by
 * running JavaScript functions such as payresult, scanpaySuccess and updateUser. Payment outcomes
 * arrive through the AppCall callbacks and onActivityResult, which share the needfinanceOrder
 * field.
 */
package com.my.qukanbing.view.x5webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.api.AppCall;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.OrderInfoGouyaoBean;
import com.my.qukanbing.pay.gouyao.GouyaoPayNeedFinanceActivity;
import com.my.qukanbing.pay.gouyao.PayGouyaoDemoUtil;
import com.my.qukanbing.pay.gouyao.PayGouyaoUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.saoyisao.SaoyisaoActivity;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.H5PayUtil;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebTbsActivity extends BasicActivity implements AppCall {

	/**
	 * URL from the "url" extra, used only when no datahtml is supplied.
	 */
	private static String mHomeUrl = "";
	private WebView mWebView  = null;
	private ProgressBar mPageLoadingProgressBar = null;
	/**
	 * Created during activity construction on the main thread, so posting to it moves
	 * JavaScript-bridge calls, which arrive on a WebView background thread, onto the UI thread
	 * before they touch views or start activities.
	 */
	Handler handler = new Handler();
	boolean hidetitle = false;
	/**
	 * Request code for the finance payment screen launched in callback(2, ...); onActivityResult
	 * matches on it.
	 */
	public static int REQUEST_CODE_NEEDFINANCE = 661;
	String titlename = "";
	RelativeLayout error_view;
	TextView error_view_tv;
	/**
	 * Sent only with the initial loadUrl in init, not with later navigations inside the page.
	 */
	Map<String,String> extraHeaders =new HashMap<String, String>();

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        extraHeaders.put("Referer", "app-host.example");

	        Intent intent = getIntent();
	        mHomeUrl = intent.getStringExtra("url");

	        Log.e("url=", String.valueOf(mHomeUrl));
	        hidetitle = intent.getBooleanExtra("hidetitle", false);
	        titlename = intent.getStringExtra("titlename");
	        datahtml = intent.getStringExtra("datahtml");
	        // The layout must be set before the findViewById calls below, which would otherwise
	        // return null.
	        setContentView(R.layout.activity_webtbs);

	        error_view = (RelativeLayout) findViewById(R.id.error_view);
	        error_view_tv = (TextView) findViewById(R.id.error_view_tv);
	        // Tapping the error overlay retries the failed page and hides the overlay until
	        // onReceivedError shows it again.
	        error_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(mWebView!=null)
						mWebView.reload();
					error_view.setVisibility(View.GONE);
				}
			});
	        mWebView = (WebView) findViewById(R.id.web);

	        if(hidetitle)
	        {
	        	hideTitle();
	        }
	        else
	        {
	        	this.showTitle();
	        	// Back in the title bar walks the web history first and closes the screen only
	        	// when there is no earlier page.
	        	this.setTitleBackListener(new View.OnClickListener() {
	        		public void onClick(View v)
	        		{
	        			if(mWebView!=null)
	        		    {
	        		    	if(mWebView.canGoBack())
	        		    	{
	        		    	   mWebView.goBack();
	        		    	}
	        		    	else
	        		    	{
	        		    		 finish();
	        		    	}
	        		    }
	        		}
				});

	        	// The second left button closes the screen directly, skipping the web history.
	        	this.setTitleLeftTwo(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	        }
	        setTitleText(titlename);


	        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

	        // Runs last because init needs mWebView, the progress bar, datahtml and the header map
	        // already set.
	        init();
	}



	 String datahtml;
	/**
	 * Sets up navigation, chrome callbacks and settings, loads the content and registers the
	 * JavaScript bridge.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void init() {
        mWebView.setWebViewClient(new WebViewClient()
        {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isOverride = false;
				// Payment-app URL schemes are handed to the system as an ACTION_VIEW intent; if no
				// installed app handles them, ActivityNotFoundException is caught and an install
				// tip is shown.
				if(url.contains("alipays://platformapi")){
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}catch (ActivityNotFoundException e){
						Utils.showTip("请安装支付宝最新版！");
					}
					isOverride = true;
				}else if(url.contains("weixin://wap/pay?")){//唤醒微信
					isOverride = true;
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}catch (ActivityNotFoundException e){
						Utils.showTip("请安装微信最新版！");
					}

				}

				// True stops the WebView from trying to load the scheme itself; false lets it load
				// ordinary http pages normally.
				return isOverride;
			}


			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Shows the numeric error code in the overlay text so the user can tap to reload.
				error_view_tv.setText("网络出错，轻触屏幕重新加载。("+errorCode+")");
				error_view.setVisibility(View.VISIBLE);
			}

			@Override
            public void onPageFinished(WebView webView, String url)
            {
                super.onPageFinished(webView, url);

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onReceivedTitle(WebView view, String title) {
        	    // 设置标题
        	    super.onReceivedTitle(view, title);
        	    if(title!=null&&!getRemoveHttpUrl(title).equals(getRemoveHttpUrl(view.getUrl())) )
        	    	setTitleText(title);
        	    else
        	    	setTitleText(titlename);

        	}
			 @Override
			public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3)
			 {
			  return super.onJsConfirm(arg0, arg1, arg2, arg3);
			 }


			@Override
			public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
			}
			@Override
			public void onHideCustomView() {
			}
			 @Override
			public boolean onJsAlert(WebView arg0, String arg1, String arg2,
					JsResult arg3)
			 {
			  return super.onJsAlert(null, arg1, arg2, arg3);
			 }

			@Override
            public void onProgressChanged(WebView webView, int newProgress)
			{
                // At 100 the bar is hidden; any lower value re-shows it if hidden and updates the
                // fill, so the next page load shows it again.
                if (newProgress == 100) {
                    mPageLoadingProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mPageLoadingProgressBar.getVisibility()) {
                    	mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                     }
                    mPageLoadingProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Inline HTML from the "datahtml" extra takes priority; the URL is loaded only when
        // Utils.isNull reports no such extra.
        if(Utils.isNull(datahtml))
           mWebView.loadUrl(mHomeUrl,extraHeaders);
        else
        {
        	mWebView.loadData(datahtml, "text/html; charset=UTF-8", null);
        }
        // Page scripts reach the JSInterface methods through the global object named
        // jsYibaotInterface.
        mWebView.addJavascriptInterface(new JSInterface(), "jsYibaotInterface");

    }

    @Override
    protected void onDestroy()
    {
        if (mWebView != null)
        {
            // Releases the WebView's native resources before the activity is torn down.
            mWebView.destroy();
        }
        super.onDestroy();
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// needfinanceOrder is set in callback(2, ...) just before the finance screen starts, so
		// its order number and amount are reported back to the page with payresult(1, ...) on
		// RESULT_OK or payresult(0, ...) otherwise.
		if(requestCode == REQUEST_CODE_NEEDFINANCE){
			if(needfinanceOrder != null){
				if(resultCode == RESULT_OK){
					mWebView.loadUrl("javascript:payresult(1,'" + needfinanceOrder.getBendiOrderNo() + "','"
						+ needfinanceOrder.getPoPayMoney() + "','支付成功');");
				}else{

					mWebView.loadUrl("javascript:payresult(0,'" + needfinanceOrder.getBendiOrderNo() + "','"
						+ needfinanceOrder.getPoPayMoney() + "','支付失败');");
				}

			}
		}else if(requestCode == UserUtils.REQUEST_CODE_SCANPAY)//扫码返回结果处理
		{
			 if(resultCode == RESULT_OK){
				 // Posted so the WebView call runs after the activity has resumed from the
				 // scanner.
				 handler.post(new Runnable() {

					@Override
					public void run() {
						String text = data.getStringExtra("text");
						// 转义，防止扫码内容跳出JS字符串
						if (text != null) {
							// Backslashes are doubled before quotes are escaped; in the other
							// order the backslash added before a quote would itself be doubled.
							// For example, it's becomes it\'s.
							text = text.replace("\\", "\\\\").replace("'", "\\'");
						}
						// evaluateJavascript exists from API 19; older versions fall back to a
						// javascript: URL.
						if (Build.VERSION.SDK_INT >= 19) {
				            mWebView.evaluateJavascript("javascript:scanpaySuccess('"+text+"');", null);
				        } else {
				            mWebView.loadUrl("javascript:scanpaySuccess('"+text+"');");
				        }
					}
				});
			   }
		}
	}

	 class JSInterface
	    {

	    	@JavascriptInterface
	    	public void callme(final String phonenumber) {
	    		handler.post(new Runnable() {

					@Override
					public void run() {

						Intent phoneIntent = new Intent("android.intent.action.DIAL",
								Uri.parse("tel:" + phonenumber));
						startActivity(phoneIntent);
					}
				});

	    	}

	    	/**
	    	 * Closes the activity on the main thread; the post resolves finish to the activity,
	    	 * not to this bridge method.
	    	 */
	    	@JavascriptInterface
	    	public void finish()
	    	{
	    		handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						WebTbsActivity.this.finish();
					}
				});

	    	}
	    	@JavascriptInterface
	    	public void scanpay()
	    	{
	    		handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Intent intent = new Intent(WebTbsActivity.this,SaoyisaoActivity.class);
						intent.putExtra("flag", "qrcodepay_fromweb");
						Utils.startActivityForResult(WebTbsActivity.this, intent, UserUtils.REQUEST_CODE_SCANPAY);
					}
				});
	    	}

	    	/**
			 * 药店调用医保接口的方法
			 * @param out_trade_no   医保商户订单号
			 * @param totalMoney     医保订单总金额
			 * @param overMoney      超限额金额
			 * @param payMoney       医保支付金额
			 * @param cashMoney      现金支付金额
			 */
			@JavascriptInterface
			public void callYibaoPay(final String out_trade_no,final String totalMoney,
					final String overMoney,final String payMoney,final String cashMoney) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						LOG.LogShitou("药店支付参数："+out_trade_no+","+totalMoney+","+overMoney+","+payMoney+","+cashMoney);

						// Validation runs in two stages: the static check rejects missing fields,
						// then the shared instance's init and isOK apply its own checks. Either
						// failure calls the two-argument payresult with code '10' and returns
						// before any payment starts.
						boolean checkresult  = H5PayUtil.checkH5Paydata(out_trade_no, totalMoney, overMoney, payMoney, cashMoney);

						if(!checkresult)
						{
							mWebView.loadUrl("javascript:payresult('10','参数不能为空');");//参数错误
							return;
						}
						H5PayUtil h5 =  H5PayUtil.getInstance();
						h5.init(out_trade_no, totalMoney, overMoney, payMoney, cashMoney);
						if(!h5.isOK())
						{
							mWebView.loadUrl("javascript:payresult('10','"+h5.getErrorMsg()+"');");//参数错误
							return;
						}

						// In demo mode a local order bean is filled from the validated values and
						// the demo payer reports to the page through mWebView; otherwise gouyaoPay
						// runs the real flow, which reports through this activity's AppCall
						// callbacks.
						if(Constants.demoModel)
						{
							OrderInfoGouyaoBean og = new OrderInfoGouyaoBean();
							og.setPoPayMoney(h5.getTotalMoney());
							og.setPoNo(h5.getOut_trade_no());
							og.setIndiMoney(h5.getTotalMoney());

							PayGouyaoDemoUtil payGouyaoUtil = PayGouyaoDemoUtil.getInstance();
							payGouyaoUtil.init(getFragmentManager(), WebTbsActivity.this, og,mWebView);
							payGouyaoUtil.pay(1);
						}
						else
						{
							gouyaoPay(h5.getOut_trade_no());
						}
					}

				});

			}

			@JavascriptInterface
			public void authentication(final String userId,final String code) {//code  02/已认证在审	03/通过	04/不通过	05/身份证实名

				handler.post(new Runnable() {
					@Override
					public void run() {
						// Code "03" calls updateUser only if the login check passes and
						// needQuasiRealname returns true.
						if(!Utils.isNull(code)&&"03".equals(code))//已经成功
						{
			                if(!UserUtils.needLogined(WebTbsActivity.this)){
			                	return;
			                }

			                if(UserUtils.needQuasiRealname(WebTbsActivity.this))
			                {
			                	mWebView.loadUrl("javascript:updateUser('success',"+userId+");");
			                }
						}
						else if(!Utils.isNull(code)&&"05".equals(code))//已经成功
						{
							if(!UserUtils.needLogined(WebTbsActivity.this)){//查看是否登录
			                	return;
			                }
                         if(UserUtils.needQuasiRealname(WebTbsActivity.this))//查看是否实名
 		                {
                        	 if(UserUtils.needRealname(WebTbsActivity.this))//查看是否实名认证
                        	 {
                        		 mWebView.loadUrl("javascript:updateUser('success',"+userId+");");
                        	 }
 		                }
						}

					}
				});

			}
	    }
	  /**
	   * Order waiting for the finance screen; it is read in onActivityResult and overwritten by
	   * each callback(2, ...).
	   */
	  OrderInfoGouyaoBean needfinanceOrder;
	 @Override
		public void callback(int code, Object msg) {
			// Code 1 reports a completed payment to the page; code 2 means the order needs the
			// finance screen; other codes and non-bean messages are ignored.
			if (code == 1) {
				if (msg instanceof OrderInfoGouyaoBean) {
					OrderInfoGouyaoBean b = (OrderInfoGouyaoBean) msg;

					//支付成功
					mWebView.loadUrl("javascript:payresult(1,'" + b.getBendiOrderNo() + "','"
							+ b.getPoPayMoney() + "','支付成功');");




				}
			} else if (code == 2) {
				if (msg instanceof OrderInfoGouyaoBean) {
					OrderInfoGouyaoBean b = (OrderInfoGouyaoBean) msg;
					needfinanceOrder = b;
					Intent intent = new Intent(WebTbsActivity.this, GouyaoPayNeedFinanceActivity.class);
					// 应用名称
					/**
					 * 第三方接入APP名称
					 */
					intent.putExtra("appName", "第三方药店支付");
					/**
					 * 第三方接入APP包名
					 */
					intent.putExtra("packageName", "");
					/**
					 * 第三方接入APP支付结果activity
					 */
					intent.putExtra("successActivity", "");

					/**
					 * 总金额
					 */
					intent.putExtra("totalMoney", b.getPoPayMoney());
					/**
					 * 超标金额
					 */
					intent.putExtra("overMoney", b.getOverallMoney());

					/**
					 * 统筹支付金额
					 */
					intent.putExtra("payMoney", b.getIndiMoney());

					/**
					 * 需支付现金金额
					 */
					intent.putExtra("cashMoney", b.getRealityMoney());

					//显示商户名称
					intent.putExtra("merchantName", "第三方药店支付");

					/**
					 * 第三方订单号
					 */
					intent.putExtra("poNo", b.getBendiOrderNo());
					/**
					 * 医保登记号
					 */
					intent.putExtra("registerRecordId",  "" + b.getBendiOrderNo());
					// Payment time is taken from the device clock at launch, formatted like
					// 2000-01-31 13:05:09.
					intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
					// The result returns to onActivityResult under REQUEST_CODE_NEEDFINANCE.
					Utils.startActivityForResult(this, intent, REQUEST_CODE_NEEDFINANCE);

				}
			}
		}

		@Override
		public void onError(int code, Object msg) {

			// The failure text appends msg's string form after the failure label; non-bean
			// messages are ignored.
			if (msg instanceof OrderInfoGouyaoBean) {
				OrderInfoGouyaoBean b = (OrderInfoGouyaoBean) msg;
				//支付失败
				mWebView.loadUrl("javascript:payresult(0,'" + b.getBendiOrderNo() + "','"
						+ b.getPoPayMoney() + "','支付失败" +msg+ "');");


			}
		}

		/**
		 * 买药支付界面
		 */
		public void gouyaoPay(String poNo) {
			PayGouyaoUtil payGouyaoUtil = PayGouyaoUtil.getInstance();
			// This activity is passed as the AppCall, so the real payment outcome comes back
			// through callback or onError.
			payGouyaoUtil.init(getFragmentManager(), this, poNo,this);
			payGouyaoUtil.pay(1);
		}


		public String getDomain(String url){
	        String domain;
	        try{
	             Pattern p = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
	             //获取完整域名
	             Matcher matcher = p.matcher(url);
	             matcher.find();
	             // With no match, group() throws IllegalStateException, which the catch turns into
	             // the fallback label.
	             domain = matcher.group();
	        }catch(Exception ex){
	            ex.printStackTrace();
	            domain = "第三方";
	        }
	        return domain;
	    }




		public static String getRemoveHttpUrl(String url)
		{
			return url.replace("http://", "").replace("https://", "");
		}

}
