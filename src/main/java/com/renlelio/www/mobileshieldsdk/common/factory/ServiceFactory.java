/*
 * Supplies the crypto-module and platform-interface services, each chosen by a switch string.
 */
package com.renlelio.www.mobileshieldsdk.common.factory;

import com.renlelio.www.mobileshieldsdk.common.service.ExternalITFService;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;

/**
 * 服务工厂：按开关给出密码模块与平台接口的实现
 */
public interface ServiceFactory {
	SecuritySDKService getSecuritySDKService(String sdkSwitch);

	ExternalITFService getExternalITFService(String netSwitch);
}
