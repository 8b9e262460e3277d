/*
 * Binds a mixed list of search results to a ListView, drawing hospital entries and doctor entries
 * with two different row layouts. getItemViewType picks the layout by checking whether an element
 * is a SearchResultBean.HospitalsBean. getViewTypeCount tells the ListView there are two types, so
 * a recycled row always comes back with the matching holder in its tag. Hospital rows also show a
 * distance that getDistance works out from the entry's coordinates and the location held by
 * BaseApplication. Photos load through the shared ImageLoader, and relative photo URLs are
 * prefixed with the sub-platform address.
 */
package com.my.qukanbing.ui.godoctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.SearchResultBean;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAdapter  extends BaseAdapter {
	/**
	 * The caller's list is held by reference and read on every adapter call, not copied.
	 */
	private List<Object>mObjects;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * The type values must stay between 0 and TYPE_ITEM_COUNT - 1, because ListView uses them as
	 * indexes into its per-type recycle pools.
	 */
	private static final int TYPE_H=0;
	private static final int TYPE_D=1;
	private static final int TYPE_ITEM_COUNT=2;
	
	
	public SearchAdapter(Context pContext,List<Object> pObjects){
		mContext=pContext;
		mObjects=pObjects;
		mLayoutInflater=(LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// BaseApplication.options is a static field, so building an adapter replaces the options
		// for every other user of that field. The no_doctor drawable covers an empty URI, a failed
		// load and the wait while loading, and RGB_565 stores two bytes per pixel instead of four.
		BaseApplication.options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageForEmptyUri(R.drawable.no_doctor)
		.showImageOnFail(R.drawable.no_doctor)
		.showStubImage(R.drawable.no_doctor)        //加载等待的空间
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	 @Override
	    public int getItemViewType(int position) {
	        int type = TYPE_H;
	        // Any element that is not a HospitalsBean is treated as a doctor, and getView then
	        // casts it to DoctorsBean.
	        if (mObjects.get(position) instanceof SearchResultBean.HospitalsBean) {
	            type = TYPE_H;
	        } else {
	            type = TYPE_D;
	        }	       
	        return type;
	    }

	    @Override
	    public int getViewTypeCount() {
	        return TYPE_ITEM_COUNT;
	    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 int type = getItemViewType(position);

		switch (type) {
		case TYPE_H:
			// This new holder is only used for a freshly inflated row; a recycled row replaces it
			// with the holder stored in its tag.
			HospitalHolder hospitalHolder=new HospitalHolder();
			if(convertView==null){
				convertView=mLayoutInflater.inflate(R.layout.item_attention_hospital, null);
				hospitalHolder.hospital_name=(TextView)convertView.findViewById(R.id.hospital_name);
				hospitalHolder.hospital_level=(TextView)convertView.findViewById(R.id.hospital_level);
				hospitalHolder.hospital_address=(TextView)convertView.findViewById(R.id.hospital_address);
				hospitalHolder.hospital_image=(ImageView)convertView.findViewById(R.id.hospital_image);
				hospitalHolder.distance=(TextView)convertView.findViewById(R.id.distance);
				hospitalHolder.alive=(TextView)convertView.findViewById(R.id.alive);
				convertView.setTag(hospitalHolder);
			}else{
				hospitalHolder=(HospitalHolder)convertView.getTag();
			}
			
			SearchResultBean.HospitalsBean ddbean = (SearchResultBean.HospitalsBean) getItem(position);
			if(ddbean!=null){
				hospitalHolder.hospital_name.setText(""+ddbean.getName());
				// Concatenating with "" turns a null value into the text "null" rather than
				// throwing, and the level gets the suffix "医院".
				hospitalHolder.hospital_level.setText(""+ddbean.getLevel()+"医院");
				hospitalHolder.hospital_address.setText(""+ddbean.getAddress());
				// A status of 1 hides the alive label, any other value shows it, and a missing
				// status hides it. For example, 0 gives VISIBLE. INVISIBLE keeps the label's space
				// in the row.
				if(!Utils.isNull(ddbean.getStatus())){
					hospitalHolder.alive.setVisibility(1==ddbean.getStatus() ? View.INVISIBLE : View.VISIBLE);
				}else{
					hospitalHolder.alive.setVisibility(View.INVISIBLE);
				}
			}
			String latitude=ddbean.getLatitude();
			String longitude=ddbean.getLongitude();
			// The result is the empty string when a coordinate or the user's location is missing,
			// and that still goes through Utils.parseDistanceString.
			String distance=getDistance(latitude,longitude);		
			hospitalHolder.distance.setText(Utils.parseDistanceString(distance));
			// Both branches set the image, so a recycled row never keeps the previous hospital's
			// photo. Hospital photos use ImageLoader's default options, not
			// BaseApplication.options.
			if(!Utils.isNull(ddbean.getPhotoUrl())){
				ImageLoader.getInstance().displayImage(RequestParams.getSubPlatformIp()+ddbean.getPhotoUrl(),hospitalHolder.hospital_image);
			 }else{
				 hospitalHolder.hospital_image.setImageResource(R.drawable.no_hospital);
			 }
			break;
		case TYPE_D:
			DoctorHolder doctorHolder =new DoctorHolder();
			if(convertView==null){
				convertView=mLayoutInflater.inflate(R.layout.item_attention_doctor, null);
				doctorHolder.item_imageview=(ImageView)convertView.findViewById(R.id.doctor_image);
				doctorHolder.doctor_name=(TextView)convertView.findViewById(R.id.doctor_name);
				doctorHolder.doctor_title=(TextView)convertView.findViewById(R.id.doctor_title);
				doctorHolder.hospital_name=(TextView)convertView.findViewById(R.id.hospital_name);
				doctorHolder.doctor_good_at=(TextView)convertView.findViewById(R.id.doctor_good_at);
				doctorHolder.doctor_department=(TextView)convertView.findViewById(R.id.doctor_department);
				doctorHolder.attentionNum=(TextView)convertView.findViewById(R.id.attentionNum);				
				convertView.setTag(doctorHolder);
			}else{
				doctorHolder=(DoctorHolder)convertView.getTag();
			}
			
			SearchResultBean.DoctorsBean attention=(SearchResultBean.DoctorsBean) getItem(position);
			if(attention!=null){
				//--加载头像
				new RequestParams(mContext);
				// The doctor photo is requested even when the photo URL is empty, and the
				// no_doctor placeholder from BaseApplication.options covers that case.
				asyncloadImage(doctorHolder.item_imageview,RequestParams.getSubPlatformIp()+attention.getPhotoUrl());			
				doctorHolder.doctor_name.setText(attention.getName());
				doctorHolder.doctor_title.setText(attention.getJob());
				doctorHolder.hospital_name.setText(attention.getHospitalName());
				doctorHolder.doctor_good_at.setText("擅长:"+attention.getSpecialty());
				doctorHolder.doctor_department.setText("【"+attention.getDepartmentName()+"】");
				// The count is followed by "人 已关注" ("people following").
				doctorHolder.attentionNum.setText(attention.getAttentionNum()+"人 已关注");
			}
			break;
	}
		return convertView;	
	}
	
	   private void asyncloadImage(ImageView imageView, String url) {
	    	//--第二个参数 imageAware指的是加载图片后需要赋值到ImageView;
			//--第三个参数 options是图片在加载过程中显示的图片和加载完之后显示的图片等的集合；
	    	ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.options);
		}
	   /**
	    * Each holder caches one row's findViewById lookups and is stored in that row's tag.
	    */
	   static class HospitalHolder{
			TextView hospital_name;
			TextView hospital_level;
			TextView hospital_address;
			TextView distance;
			TextView alive;
			ImageView hospital_image;
	   }
	   static class DoctorHolder{
		   ImageView item_imageview;
		   TextView doctor_name;
		   TextView doctor_title;
		   TextView hospital_name;
		   TextView doctor_good_at;
		   TextView doctor_department;
		   TextView attentionNum;
		   
	   }
	
		/**
		 * Returns the distance in kilometres as a decimal string, for example 2500 m gives "2.5".
		 * It returns an empty string when either coordinate or the user's location is missing,
		 * and a non-numeric coordinate throws NumberFormatException.
		 */
		public String getDistance(String latitude,String longitude){
			double distance =0;
			String result="";
			if(Utils.isNull(latitude) || Utils.isNull(longitude)){
				return result;
			}
			Double alatitude=Double.valueOf(latitude);
			Double alongitude=Double.valueOf(longitude);
			// The user's location is read on every call rather than cached in the adapter.
			BDLocation bdLocation=BaseApplication.getBaseApplication().getLocation();
			if(bdLocation==null){
				return result;
			}
			double blatitude=bdLocation.getLatitude();
			double blongitude=bdLocation.getLongitude();
			// Longitude comes before latitude in each pair: the entry's point first, then the
			// user's.
			distance=Utils.getDistance(alongitude, alatitude,blongitude,blatitude);
			distance=distance/1000;
			result=String.valueOf(distance);
			return result;
		}
	
}
