/*
 * Singleton factory that hands out a new SecuritySDKServiceImpl or ExternalITFServiceNormalImpl on
 * each call, both built with the stored application context. The switch arguments are not
 * consulted.
 */
package com.renlelio.www.mobileshieldsdk.common.factory.impl;

import android.content.Context;

import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.ExternalITFServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceImpl;

/**
 * 服务工厂的实现；现有的实现只有软件密码模块（sdk_switch）与联网接口（net_switch）各一种
 */
public class ServiceFactoryImpl implements ServiceFactory {
	private static ServiceFactoryImpl instance;
	private Context context;

	public static ServiceFactory getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceFactoryImpl();
		}
		// Stores the application context, so the factory does not hold on to the caller's
		// activity; it is refreshed on every call.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * 取已用getInstance(Context)建好的工厂
	 */
	public static ServiceFactory getInstance() {
		// Returns null until getInstance(Context) has run once.
		return instance;
	}

	@Override
	public SecuritySDKService getSecuritySDKService(String sdkSwitch) {
		return new SecuritySDKServiceImpl(context);
	}

	@Override
	public ExternalITFService getExternalITFService(String netSwitch) {
		return new ExternalITFServiceNormalImpl(context);
	}
}
