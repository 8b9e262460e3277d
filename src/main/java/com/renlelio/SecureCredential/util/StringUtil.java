/*
 * Static checks: whether an array holds only non-empty strings, whether an integer is one of a
 * fixed set of algorithm codes, and whether the current time has passed a fixed cutoff date.
 */
package com.renlelio.SecureCredential.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/**
	 * 功能：判断字段是否为空
	 * 输入参数：String数组
	 * 返回值：true or false
	 */
	public static boolean checkNull(String[] param)
	{
		// Returns false at the first null or empty element, so true means every element is filled;
		// an empty array yields true and a null array throws NullPointerException.
		for(int i=0;i<param.length;i++)
		{
			if(param[i]==null||param[i].equals(""))
			{
				return false;
			}
			
		}
		return true;
	}
	
	/**
	 * 功能：判断算法标识符
	 * 输入参数：int
	 * 返回值：true or false
	 */
	public static boolean checkAlgorithm(int param)
	{
		int [] algorithms={101,103,201,202, 301, 302};
		// Linear scan; any value outside the six listed codes returns false.
		for(int i=0;i<algorithms.length;i++)
		{
			if(param==algorithms[i])
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断当前日期是否已超过截止日期
	 */
	public static boolean checkTime()
	{
		
		boolean isOverDue = false; 
		 String endTime = "20140517";
		 try {  
		         SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");  
		            
		         Date curDate =  new Date(System.currentTimeMillis());//获取当前时间        
		         Date overDuedate = formatter.parse(endTime);     			
		         
		        // Both dates are printed to standard output in yyyyMMdd form on every call.
		        System.out.println( formatter.format(curDate)); 
		        System.out.println( formatter.format(overDuedate)); 
		      // The cutoff parses to midnight local time of that day, so the result turns true at
		      // any instant after it; a parse failure leaves false.
		      if(overDuedate.before(curDate)){//如果截止日期早于当前时间  
		             isOverDue = true;  
		         }  
		     } catch (ParseException e) {  
		         e.printStackTrace();  
		     }  
		return isOverDue;
		 
	}
}
