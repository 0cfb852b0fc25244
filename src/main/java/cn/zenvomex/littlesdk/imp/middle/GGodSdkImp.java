/*
 * Holds the SDK's process-wide state in one lazily made instance. init stores the game's app
 * parameters, reads ANDROID_ID as the device ID and opens the local account database. The game
 * fills in role data and the real-name message and callback later through the setters. Other code
 * reads all of it back through instance(), and every field stays null until its init or setter has
 * run.
 */
package cn.zenvomex.littlesdk.imp.middle;

import android.content.Context;
import android.provider.Settings;

import cn.zenvomex.littlesdk.IFlashCallback;
import cn.zenvomex.littlesdk.imp.middle.manager.UserDBManager;

/**
 * SDK 的状态: 游戏传入的应用参数, 设备号, 角色信息和实名认证回调
 */
public class GGodSdkImp {

	private static GGodSdkImp gGodSdkImp;

	private String appId;
	private String appKey;
	private String appSecret;
	private String appPrivateKey;
	private String appChannel;
	/**
	 * Filled from Settings.Secure.ANDROID_ID, so it is null when the device has none set.
	 */
	private String imei;

	/**
	 * Role data the game sets; PlatformCallsTest expects createOrderNew to send these three as
	 * server_id, role_id and role_name.
	 */
	private String serverId;
	private String roleId;
	private String roleName;

	private IFlashCallback shiMingCallback;
	private String shiMingRenZhengMessage;

	public static GGodSdkImp instance() {
		if (gGodSdkImp == null) {
			gGodSdkImp = new GGodSdkImp();
		}
		return gGodSdkImp;
	}

	private GGodSdkImp() {

	}

	/**
	 * 初始化: 保存应用参数, 读取设备号, 打开本地账号数据库
	 */
	public void init(Context context, String appId, String appKey,
			String appSecret, String appPrivateKey, String channel) {
		this.appId = appId;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.appPrivateKey = appPrivateKey;
		this.appChannel = channel;
		this.imei = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// SavedAccountsTest expects this step to leave sjsdk.db in the app's database directory.
		UserDBManager.getInstance().init(context);
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getAppPrivateKey() {
		return appPrivateKey;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public String getImei() {
		return imei;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public IFlashCallback getShiMingCallback() {
		return shiMingCallback;
	}

	public void setShiMingCallback(IFlashCallback shiMingCallback) {
		this.shiMingCallback = shiMingCallback;
	}

	public String getShiMingRenZhengMessage() {
		return shiMingRenZhengMessage;
	}

	public void setShiMingRenZhengMessage(String shiMingRenZhengMessage) {
		this.shiMingRenZhengMessage = shiMingRenZhengMessage;
	}
}
