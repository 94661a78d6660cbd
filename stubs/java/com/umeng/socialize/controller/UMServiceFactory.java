// Stand-in for Umeng's service factory (com.umeng.socialize.controller.UMServiceFactory): gives the
// share and login service for a descriptor.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
