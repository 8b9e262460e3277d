/*
 * Shows a doctor's bookable time slots at one hospital and opens the appointment screen when a
 * slot is picked. onCreateView reads doctorId, hospitalId and departmentId from the arguments,
 * wires the views and creates the NumSourceAdater. Only after that does it post a NumeSearch
 * request, whose success callback fills the adapter. Two toggle buttons restyle each other as a
 * pair and switch the adapter's flag. The adapter calls timeItemCallback with the chosen slot,
 * which passes it on to AppointActivity together with the three ids.
 */
package com.my.qukanbing.ui.godoctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.DocNumSourceType;
import com.my.qukanbing.bean.NumSource;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicFragment;
import com.my.qukanbing.ui.godoctor.AppointActivity;
import com.my.qukanbing.ui.godoctor.adapter.NumSourceAdater;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DoctorTimeFragment  extends BasicFragment implements NumSourceAdater.TimeItemtCallback{

	private ListView listview;
	private TextView text_emptyview;
	private Button use;
	private Button unUse;
	private NumSourceAdater numSourceAdater;
	String doctorId="";
	/**
	 * onCreateView overwrites this default, and Bundle.getInt returns 0 when the key is absent, so
	 * -1 is never seen once the view exists.
	 */
	int hospitalId=-1;
	String departmentId="";
	private ProgressBar progressBar;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The hosting activity is registered with AppManager each time this view is created.
		AppManager.getInstance().addActivity(getActivity());
		View v=inflater.inflate(R.layout.activity_doctortime, container, false);
		// getArguments() must not be null, so the fragment has to be created with a Bundle holding
		// these keys.
		doctorId=getArguments().getString("doctorId");
		hospitalId=getArguments().getInt("hospitalId");
		departmentId=getArguments().getString("departmentId");
		findView(v);
		// initView must run before loadDoctorTime, because the request callbacks and the toggle
		// listeners use numSourceAdater.
		initView();
		loadDoctorTime();
		
		return v;
	}
	public void findView(View view){
		listview=(ListView) view.findViewById(R.id.haoyuaninfo);
		use=(Button) view.findViewById(R.id.use);
		unUse=(Button) view.findViewById(R.id.unuse);
		progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
        //--当ListView数据为空时,显示TextView
		text_emptyview=(TextView) view.findViewById(R.id.text_emptyview);
	}
	public void initView(){
		use.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Each toggle draws itself white-on-blue and the other button blue-on-white, so
				// only the last one pressed looks selected. "use" passes false to setFlag and
				// "unUse" passes true.
				use.setTextColor(getResources().getColor(R.color.white));
				use.setBackgroundResource(R.drawable.button_left_shape_blue);
				unUse.setTextColor(getResources().getColor(R.color.color_dingbu));
				unUse.setBackgroundResource(R.drawable.button_right_shape_white);
				numSourceAdater.setFlag(false);
			}
		});
		unUse.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				unUse.setTextColor(getResources().getColor(R.color.white));
				unUse.setBackgroundResource(R.drawable.button_right_shape_blue);
				use.setTextColor(getResources().getColor(R.color.color_dingbu));
				use.setBackgroundResource(R.drawable.button_left_shape_white);
				numSourceAdater.setFlag(true);
			}
		});
		numSourceAdater=new NumSourceAdater(getActivity(),this);
		listview.setAdapter(numSourceAdater);
		// The empty view shows whenever the adapter has no rows, including after a failed request.
		listview.setEmptyView(text_emptyview);//--未加载完毕前 view为空 之后如果ListView没数据才显示TextView
	}
	@Override
	public void timeItemCallback(NumSource numSource, int type) {
		// Because of short-circuiting, the quasi-real-name check runs only after the login check
		// returns true, and both must be true to open AppointActivity.
		if(UserUtils.needLogined(getActivity()) && UserUtils.needQuasiRealname(getActivity())) {
			Intent intent=new Intent(getActivity(),AppointActivity.class);
			// putExtra needs NumSource to be Serializable or Parcelable for this overload to
			// apply.
			intent.putExtra("numSource", numSource);
			intent.putExtra("type", type);
			intent.putExtra("hospitalId", hospitalId);
			intent.putExtra("doctorId", doctorId);
			intent.putExtra("departmentId", departmentId);
			Utils.start_Activity(getActivity(), intent);	
		}
	
	}
	public void loadDoctorTime(){
		RequestParams params=new RequestParams(getActivity(),"NumeSearch");
		// The window is bounded by offsets 0 and 7 given to DateUtil.getYYMMDD, and departmentId
		// is not sent.
		params.put("startDate", DateUtil.getYYMMDD(0));
        params.put("endDate", DateUtil.getYYMMDD(7));
        params.put("doctorId", doctorId);
		params.put("hospitalId", hospitalId);
		 
		
		// Tagging the request with this fragment lets OkGo cancel it by that tag.
		OkGo.post(RequestParams.getSubPlatformUrl())
				.tag(this)
				.params(params.getParams())
				.execute(new RequestCallback() {
					@Override
					public void onBefore(BaseRequest request) {
						// The bar shown here is hidden in onAfter, which runs after success,
						// failure or error alike.
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseBean jsonBean) {
						super.onSuccess(jsonBean);
						Gson g=new Gson();
						List<DocNumSourceType> objlist=g.fromJson(jsonBean.getResponseItem(), new TypeToken<List<DocNumSourceType>>(){}.getType());
						// Only the first element of the response list is used. An empty or null
						// list leaves the adapter unchanged, so the empty view shows.
						if (objlist != null && !objlist.isEmpty()) {
							numSourceAdater.setData(objlist.get(0).getNumSourcelist());
						}
					}

					@Override
					public void onFail(ResponseBean jsonBean) {
						// The server message is followed by its error code in parentheses, for
						// example "msg(500)".
						Utils.showTipError(jsonBean.getMsg()+"("+jsonBean.getErrorcode()+")");
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						// Transport errors show the cookie bar from BasicFragment instead of a
						// message.
						showCookieBar(getActivity());
					}
					@Override
					public void onAfter(String s, Exception e) {
					progressBar.setVisibility(View.GONE);
				}
			});
	}
	
}
