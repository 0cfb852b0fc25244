/*
 * Static shortcuts that read the device ID and app key which GGodSdkImp.init stored.
 */
package cn.zenvomex.littlesdk;

import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;

public class LittleSDK {

	public static String getImei() {
		return GGodSdkImp.instance().getImei();
	}

	public static String getAppKey() {
		return GGodSdkImp.instance().getAppKey();
	}
}
