/*
 * Builds and sends the SDK's server requests. Most static methods pack their arguments into a
 * JSONObject, sometimes adding the IMEI, app id, role data or an MD5 sign read or computed from
 * GGodSdkImp, and hand it to RPC.post with a URL formed by appending a path to API_URL. A few use
 * a fixed ad-server URL or a caller-supplied one instead. Results reach callers only through the
 * Callback, and the RPCTask returned is whatever RPC.post gave back, or null when building or
 * posting threw. Beyond the two constants no state is kept; sendHeartData alone starts a
 * background thread that repeats its request indefinitely.
 */
package cn.zenvomex.littlesdk.imp.middle.common;

import android.os.Build;
import android.util.Log;

import cn.zenvomex.littlesdk.LittleSDK;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.utils.CommonUtils;
import cn.zenvomex.littlesdk.web.RPC;
import cn.zenvomex.littlesdk.web.RPC.Callback;
import cn.zenvomex.littlesdk.web.RPC.RPCTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Holds only static request builders and no instance state. Each request method catches Exception
 * itself, and many also catch ExceptionInInitializerError, so a failure while building or posting
 * shows up as a null return; other Errors still propagate to the caller.
 */
public class WebAPI {

	private static final String LOG_TAG = "WebAPI";

	/**
	 * Paths are appended with no separator, so the trailing slash of this constant is what divides
	 * host from path; for example, data/install becomes the base followed directly by
	 * data/install.
	 */
	private static final String API_URL = "https://api.platform.example/";

	/**
	 * The whole package name becomes the URL path, so a package name a.b.c is posted to API_URL
	 * followed by a.b.c; a null name would append the text null, because Java string concatenation
	 * renders null that way.
	 */
	public static RPCTask checkUpdate(String packageName, JSONObject param,
			Callback callback) {
		RPCTask task = null;
		try {
			String url = API_URL + packageName;
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * Same shape as checkUpdate but with a caller-chosen path segment; a leading slash in
	 * uploadPath would produce a double slash after API_URL.
	 */
	public static RPCTask upload(String uploadPath, JSONObject param,
			Callback callback) {
		RPCTask task = null;
		try {
			String url = API_URL + uploadPath;
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * Posts to a fixed address on the ad server, with its own port, rather than under API_URL.
	 */
	public static RPCTask newAdUpload(String uploadPath, JSONObject param,
			Callback callback) {
		RPCTask task = null;
		try {
			String url = "http://ads.platform.example:8080/game/index/index/";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * The caller supplies the complete URL, so nothing from API_URL is added, and the request
	 * object is sent exactly as passed in.
	 */
	public static RPCTask getAntiFlag(String urlStr, JSONObject request,
			Callback callback) {
		RPCTask task = null;
		try {
			task = RPC.post(urlStr, request, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * Like newAdUpload, the destination is a fixed ad-server address independent of API_URL.
	 */
	public static RPCTask newAdCheckUpdate(String packageName, JSONObject param,
			Callback callback) {
		RPCTask task = null;
		try {
			String url = "http://ads.platform.example:8080/game/Package/check";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * 用户安装事件上报接口
	 */
	public static RPCTask install(String appId, String imeiStr,
			String channel, String gamename, Callback callback) {
		// Reports an install by combining the caller's ids with the device model and OS release
		// from android.os.Build; on a device running Android 10, os is sent as its release string,
		// such as 10.
		RPCTask task = null;

		try {
			JSONObject param = new JSONObject();

			// With Android's JSONObject, putting a null value removes the key instead of storing
			// JSON null, so a null appId or imeiStr simply leaves that field out of the payload.
			param.put("app_id", appId);
			param.put("imei", imeiStr);
			// idfa is sent as an empty string rather than omitted, so the key is always in this
			// payload.
			param.put("idfa", "");
			param.put("channel", channel);
			param.put("model", Build.MODEL);
			param.put("os", Build.VERSION.RELEASE);
			param.put("platform", "android");

			String url = API_URL + "data/install";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}

		return task;
	}

	// 每 5 分钟上报一次心跳
	public static void sendHeartData(final String userid,final String gamename){
		// Each call starts one more thread that never ends; calling this twice gives two
		// independent loops, each posting its own heartbeat.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop has no exit condition, so nothing in this code stops it once started.
				while (true) {
					try {
						JSONObject param = new JSONObject();

						// app_id is read from GGodSdkImp on every pass, so a later change shows up
						// in the next heartbeat, while userid and gamename stay fixed at the
						// values captured when the thread started.
						String app_id = GGodSdkImp.instance().getAppId();

						param.put("app_id", app_id);
						param.put("gamename", gamename);
						param.put("user_id", userid);
						// A fresh callback per request only logs successful responses; onFailure
						// does nothing.
						Callback callback = new Callback() {
							@Override
							public void onSuccess(JSONObject res, Header[] response) {
								Log.d("kxd","sendHeartData res = " + res);
							}

							@Override
							public void onFailure(int statusCode, String json) {

							}
						};

						String url = API_URL + "data/heart";
						RPC.post(url, param, false, callback);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(LOG_TAG, e.getMessage());
					}
					try {
						// 300000 ms is 300 s; the sleep begins only after RPC.post returns, so the
						// spacing between requests is that plus however long the post call takes.
						Thread.sleep(300000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}
		}).start();
	}

	/**
	 * 用户删除事件上报接口
	 */
	public static RPCTask uninstall(String appId, String imeiStr,
			String channel, Callback callback) {
		// Posts the uninstall event with only app id, IMEI and channel, unlike install, which also
		// sends device model and OS.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("app_id", appId);
			param.put("imei", imeiStr);
			param.put("channel", channel);
			String url = API_URL + "data/uninstall";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * 激活接口
	 */
	public static RPCTask active(String account, String server, String appId,
			String imeiStr, String channel, Callback callback) {
		// The account goes out under username and the server under gateway; the wire names differ
		// from the parameter names, so renaming a parameter does not change the request.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("username", account);
			param.put("gateway", server);
			param.put("app_id", appId);
			param.put("imei", imeiStr);
			param.put("channel", channel);
			String url = API_URL + "data/active";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * The caller computes both the MD5 password and the sign, and this method only copies them
	 * into the payload, so the values the sign covers must match the ones passed here.
	 */
	public static RPCTask register(String account, String passwordMd5,
			String imeiStr, String channel, String clientId, String version,
			String sign, Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("username", account);
			param.put("password", passwordMd5);
			param.put("imei", imeiStr);
			param.put("channel", channel);
			param.put("client_id", clientId);
			param.put("version", version);
			param.put("sign", sign);
			String url = API_URL + "oauth2/register";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * Unlike register, the IMEI is not a parameter but is read from GGodSdkImp at call time, so it
	 * reflects whatever that instance holds when this runs.
	 */
	public static RPCTask bindAccount(String username, String bind_username, String bind_password, String client_id, String sign,final Callback callback){
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("username",username);
			param.put("bind_username",bind_username);
			param.put("bind_password",bind_password);
			param.put("client_id",client_id);
			param.put("imei", GGodSdkImp.instance().getImei());
			param.put("sign", sign);
			String url = API_URL + "oauth2/bind_username";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * Old and new passwords arrive already hashed and are sent as old_password and new_password
	 * alongside the access token; no sign is included.
	 */
	public static RPCTask changePassword(String accessToken,
			String oldPasswordMd5, String passwordMd5,
			final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("old_password", oldPasswordMd5);
			param.put("new_password", passwordMd5);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/change_password";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * 手机一键注册
	 */
	public static RPCTask fastRegisterPhone(String phoneNumber,
			final Callback callback) {
		// This two-argument overload posts only IMEI and phone to oauth2/fast_register_phone,
		// while the longer overload goes to a different path, fast_phone_register, with a token
		// and sign, so choosing an overload also chooses the endpoint.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("imei", GGodSdkImp.instance().getImei());
			param.put("phone", phoneNumber);
			Log.e("ggggggg",""+param);
			String url = API_URL + "oauth2/fast_register_phone";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * Registers with no username or password; the payload is device and app identity plus version
	 * and the caller's sign, posted to the fast_register_v04 path.
	 */
	public static RPCTask fastRegister(String imeiStr, String channel,
			String clientId, String version, String sign, Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("imei", imeiStr);
			param.put("channel", channel);
			param.put("client_id", clientId);
			param.put("version", version);
			param.put("sign", sign);
			String url = API_URL + "oauth2/fast_register_v04";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * 手机快速注册
	 */
	public static RPCTask fastRegisterPhone(String phone, String token,
			String imeiStr, String channel, String clientId, String version,
			String sign, Callback callback) {
		// Posts to fast_phone_register, not the fast_register_phone path of the two-argument
		// overload, and takes the IMEI from the caller rather than from GGodSdkImp.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("imei", imeiStr);
			param.put("channel", channel);
			param.put("client_id", clientId);
			param.put("version", version);
			param.put("sign", sign);
			param.put("token", token);
			param.put("phone", phone);
			String url = API_URL + "oauth2/fast_phone_register";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * Sends the same fields as register but to oauth2/login; the order of the put calls carries no
	 * meaning, since JSON keys are matched by name.
	 */
	public static RPCTask login(String account, String passwordMd5,
			String imeiStr, String channel, String clientId, String version,
			String sign, Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("channel", channel);
			param.put("password", passwordMd5);
			param.put("username", account);
			param.put("imei", imeiStr);
			param.put("client_id", clientId);
			param.put("version", version);
			param.put("sign", sign);
			String url = API_URL + "oauth2/login";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;// 账号登陆
	}

	/**
	 * No password or token is sent; the account is identified by username, client id and the
	 * caller's sign, with the IMEI read from GGodSdkImp.
	 */
	public static RPCTask logout(String account, String clientId, String version,
			String sign, Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("username", account);
			param.put("client_id", clientId);
			param.put("version", version);
			param.put("imei", GGodSdkImp.instance().getImei());
			param.put("sign", sign);
			String url = API_URL + "oauth2/logout";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * Looks up the logged-in user by access token; fields is always the single value id.
	 */
	public static RPCTask me(String accessToken, Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("fields", "id");
			String url = API_URL + "user/me";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task; // 登陆用户的信息接口
	}

	/**
	 * account and gateway are ints and go into the JSON as numbers, so an account of 600 is sent
	 * as 600 rather than as the string 600; the IMEI is pulled from GGodSdkImp instead of being
	 * passed in.
	 */
	public static RPCTask createOrder(String accessToken, String userId,
			String productName, String productId, int account,
			String appOrderId, String appName, String clientId, int gateway,
			String channel, String sign, Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("user_id", userId);
			param.put("product_name", productName);
			param.put("product_id", productId);
			param.put("account", account);
			param.put("app_order_id", appOrderId);
			param.put("app_name", appName);
			param.put("client_id", clientId);
			param.put("gateway", gateway);
			param.put("channel", channel);
			param.put("imei", GGodSdkImp.instance().getImei());
			param.put("sign", sign);
			String url = API_URL + "pay/create_order";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task; // 创建订单
	}

	/**
	 * 创建订单
	 *
	 * @param accessToken		认证token
	 * @param userId			玩家ID
	 * @param productName		商品名称
	 * @param productId			商品ID
	 * @param account			金额
	 * @param appOrderId		游戏订单ID
	 * @param appName			游戏名称
	 * @param clientId			应用key
	 * @param channel			渠道
	 * @param orderType			充值类型
	 * @param extra				扩充字段
	 * @param callback			回调
	 */
	public static RPCTask createOrderNew(String accessToken, String userId,
									  String productName, String productId, int account,
									  String appOrderId, String appName, String clientId, int gateway,
									  String channel, String orderType, String extra, String extend,String sign, String gameName, Callback callback) {
		// Extends createOrder with order type, extra, extend and game name, and posts to
		// create_order_new instead of create_order.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("user_id", userId);
			param.put("product_name", productName);
			param.put("product_id", productId);
			param.put("account", account);
			param.put("app_order_id", appOrderId);
			param.put("app_name", appName);
			param.put("client_id", clientId);
			param.put("gateway", gateway);
			param.put("channel", channel);
			param.put("order_type",orderType);
			param.put("extra",extra);
			param.put("extend",extend);
			param.put("sign", sign);
			param.put("gamename",gameName);
			param.put("imei", GGodSdkImp.instance().getImei());

			// Server id, role id and role name are read from GGodSdkImp when the order is built,
			// so the role must already be recorded there; if a getter returns null, JSONObject
			// drops that key rather than sending null.
			param.put("server_id", GGodSdkImp.instance().getServerId());
			param.put("role_id", GGodSdkImp.instance().getRoleId());
			param.put("role_name", GGodSdkImp.instance().getRoleName());

			String url = API_URL + "pay/create_order_new";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task; // 创建订单
	}



	/**
	 * Posts to the same user/identity_check path as identifyCheck but without app_id.
	 */
	public static RPCTask checkIdentity(String accessToken, Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/identity_check";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task; // 查询是否绑定过身份证
	}

	// 绑定身份证
	public static RPCTask bindIdentity(String accessToken, String name,
			String number, final Callback callback) {
		// Uses the same user/identity path as identify; that variant also sends app_id, while this
		// one does not.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("name", name);
			param.put("identity", number);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/identity";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task; // 绑定身份证
	}

	// 查看邮箱是否已经被绑定
	public static RPCTask checkEmail(String accessToken, final Callback callback) {
		// Only the token and IMEI are sent, and the answer arrives through the callback.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/check_email";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	// 绑定邮箱
	public static RPCTask bindEmail(String accessToken, String email,
			final Callback callback) {
		// Sends the new address with the token; as in the other account calls, the IMEI is read
		// from GGodSdkImp at call time.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("email", email);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/bind_email";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task; // 绑定邮箱
	}

	// 查看手机是否已经被绑定
	public static RPCTask checkPhone(String accessToken, final Callback callback) {
		// Phone counterpart of checkEmail, with the same token and IMEI payload posted to
		// user/check_phone.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/check_phone";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	// 绑定手机
	public static RPCTask bindPhone(String accessToken, String phone,
			final Callback callback) {
		// Submits the phone number to bind; activePhone sends the verification code that goes with
		// this binding.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("phone", phone);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/bind_phone";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task; // 绑定手机
	}

	// 验证绑定手机的验证码
	public static RPCTask activePhone(String accessToken, String verify,
			Callback callback) {
		// The code for the number given to bindPhone goes under verify, together with the same
		// access token.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("verify", verify);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/active_phone";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	// 检查身份证认证
	public static RPCTask identifyCheck(String accessToken, Callback callback) {
		// Differs from checkIdentity only by adding app_id from GGodSdkImp; both post to
		// user/identity_check.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("imei", GGodSdkImp.instance().getImei());
			param.put("app_id", GGodSdkImp.instance().getAppId());
			String url = API_URL + "user/identity_check";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	// 绑定身份证
	public static RPCTask identify(String accessToken, String name, String identify,Callback callback) {
		// The identity number is sent under identity with the holder's name, and app_id from
		// GGodSdkImp is what separates this call from bindIdentity.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("name", name);
			param.put("identity", identify);
			param.put("imei", GGodSdkImp.instance().getImei());
			param.put("app_id", GGodSdkImp.instance().getAppId());
			String url = API_URL + "user/identity";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return task;
	}

	/**
	 * Starts a phone-based reset using only the username; confirmChangePasswordByPhone finishes it
	 * with the new hashed password and the code.
	 */
	public static RPCTask changePasswordByPhone(String username,
			final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("username", username);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/cp_phone";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;// 手机快捷修改密码
	}

	/**
	 * Email counterpart of changePasswordByPhone, posting to cp_email; its confirm step is
	 * confirmChangePasswordByEmail.
	 */
	public static RPCTask changePasswordByEmail(String username,
			final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("username", username);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/cp_email";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;// 邮箱快捷修改密码
	}

	/**
	 * The phone number is sent under the key telephone, not phone as in the bind calls.
	 */
	public static RPCTask getAccount(String phone, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("telephone", phone);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/cp_Account";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;// 根据电话号除查找用户的账号
	}

	/**
	 * Second step of the phone reset: the new password hash goes under password and the code under
	 * verify, posted to ccp_phone.
	 */
	public static RPCTask confirmChangePasswordByPhone(String username,
			String passwordMd5, String verify, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("username", username);
			param.put("password", passwordMd5);
			param.put("verify", verify);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/ccp_phone";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;// 手机快捷修改密码
	}

	/**
	 * Second step of the email reset, with the same fields as the phone confirmation but posted to
	 * ccp_email.
	 */
	public static RPCTask confirmChangePasswordByEmail(String username,
			String passwordMd5, String verify, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("username", username);
			param.put("password", passwordMd5);
			param.put("verify", verify);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/ccp_email";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;// 邮箱快捷修改密码
	}

	/**
	 * Here the IMEI is a parameter rather than read from GGodSdkImp, so the caller decides which
	 * identifier is sent.
	 */
	public static RPCTask getNotify(String username, String imei,
			final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("username", username);
			param.put("imei", imei);
			String url = API_URL + "notify/get";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * page and pageSize go in as JSON numbers under page and size; page 2 with a pageSize of 10
	 * sends page as 2 and size as 10.
	 */
	public static RPCTask getGiftList(String appId, int page, int pageSize,
			Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("app_id", appId);
			param.put("page", page);
			param.put("size", pageSize);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "game/gift_list";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task; // 游戏礼包
	}

	/**
	 * The sign is supplied by the caller here, unlike gift and giftChange, which compute theirs
	 * locally from the private key.
	 */
	public static RPCTask getGift(String clientId, String accessToken,
			String giftId, String sign, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("client_id", clientId);
			param.put("access_token", accessToken);
			param.put("gift_id", giftId);
			param.put("sign", sign);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "game/get_gift";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task; // 游戏礼包
	}

	/**
	 * Uses the same paging fields as getGiftList but posts to game/news_list.
	 */
	public static RPCTask getNews(String appId, int page, int pageSize,
			final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("app_id", appId);
			param.put("page", page);
			param.put("size", pageSize);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "game/news_list";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task; // 游戏资讯
	}

	/**
	 * Sends only app id and IMEI to game/support.
	 */
	public static RPCTask getSupport(String appId, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("app_id", appId);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "game/support";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;// 支持游戏
	}

	/**
	 * Of the game requests, this one sends no IMEI; the payload is just app_id.
	 */
	public static RPCTask gameList(String appId, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("app_id", appId);
			String url = API_URL + "game/list";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * Builds its own credentials: the client id is the app key from GGodSdkImp, and the sign is an
	 * MD5 of the private key followed by each field name and value.
	 */
	public static RPCTask get_money(String token, final Callback callback) {
		RPCTask task = null;
		try {
			final String clientId = GGodSdkImp.instance().getAppKey();
			String key = GGodSdkImp.instance().getAppPrivateKey();
			JSONObject param = new JSONObject();
			param.put("client_id", clientId);
			param.put("access_token", token);
			// Names are concatenated in alphabetical order with no separators; with key K, token T
			// and client id C, the digest input is Kaccess_tokenTclient_idC, so reordering the
			// names or adding a separator changes the sign.
			String sign = CommonUtils.instance().md5(
					key + "access_token" + token + "client_id" + clientId);
			param.put("sign", sign);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/get_money";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	// 代金券
	public static RPCTask get_sjdjq(String token, final Callback callback) {
		// Signed the same way as get_money and posted to user/get_djq; the sign covers only token
		// and client id, not the IMEI added afterwards.
		RPCTask task = null;
		try {
			final String clientId = GGodSdkImp.instance().getAppKey();
			String key = GGodSdkImp.instance().getAppPrivateKey();
			JSONObject param = new JSONObject();
			param.put("client_id", clientId);
			param.put("access_token", token);
			String sign = CommonUtils.instance().md5(
					key + "access_token" + token + "client_id" + clientId);
			param.put("sign", sign);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "user/get_djq";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	// 游戏列表
	public static RPCTask game_get_list(final Callback callback) {
		// The payload here is constant: device is always the string 1, with no token, IMEI or
		// sign.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("device", "1");
			String url = API_URL + "game/get_list";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * Signed exactly like get_money, but the request goes to gift/list.
	 */
	public static RPCTask gift(String token, final Callback callback) {
		RPCTask task = null;
		try {
			final String clientId = GGodSdkImp.instance().getAppKey();
			String key = GGodSdkImp.instance().getAppPrivateKey();
			JSONObject param = new JSONObject();
			param.put("client_id", clientId);
			param.put("access_token", token);
			String sign = CommonUtils.instance().md5(
					key + "access_token" + token + "client_id" + clientId);
			param.put("sign", sign);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "gift/list";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;// 礼品列表
	}

	public static RPCTask giftChange(String token, String gif_id,
			final Callback callback) {
		RPCTask task = null;
		try {
			final String clientId = GGodSdkImp.instance().getAppKey();
			String key = GGodSdkImp.instance().getAppPrivateKey();
			JSONObject param = new JSONObject();
			param.put("client_id", clientId);
			param.put("access_token", token);
			param.put("gift_id", gif_id);
			// gift_id is appended last, which keeps the names in alphabetical order; with key K,
			// token T, client id C and gift 7, the digest input is
			// Kaccess_tokenTclient_idCgift_id7.
			String sign = CommonUtils.instance().md5(
					key + "access_token" + token + "client_id" + clientId
							+ "gift_id" + gif_id);
			param.put("sign", sign);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "gift/exchange";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;// 兑换礼品
	}

	/**
	 * Uses the same signature input as gift but posts to gift/user_list.
	 */
	public static RPCTask gift_user_list(String token, final Callback callback) {
		RPCTask task = null;
		try {
			final String clientId = GGodSdkImp.instance().getAppKey();
			String key = GGodSdkImp.instance().getAppPrivateKey();
			JSONObject param = new JSONObject();
			param.put("client_id", clientId);
			param.put("access_token", token);
			String sign = CommonUtils.instance().md5(
					key + "access_token" + token + "client_id" + clientId);
			param.put("sign", sign);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "gift/user_list";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;// 兑换商品的记录
	}

	/**
	 * The caller's id is sent under app_id, together with the IMEI.
	 */
	public static RPCTask gameDetail(String id, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("app_id", id);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "game/detail";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * account is sent as a number alongside version and the caller's sign, with the IMEI taken
	 * from GGodSdkImp.
	 */
	public static RPCTask getPayConfig(String clientId, int account,
			String version, String sign, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("client_id", clientId);
			param.put("account", account);
			param.put("version", version);
			param.put("sign", sign);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/config";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	public static RPCTask payLaka(String accessToken, String orderId,
			String cardId, String cardPassword, int amout, String channel,
			final Callback callback) {
		// Card number, card password and amount are sent with the order id and channel; the amount
		// key is spelled amout, the same spelling checkLaKa's neighbours mo9 and unionPay use.
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("order_id", orderId);
			param.put("card_id", cardId);
			param.put("card_password", cardPassword);
			param.put("amout", amout);
			param.put("channel", channel);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/laka";
			task = RPC.post(url, param, false, callback);

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * Checks a card payment by order id and card id; the card password is not sent again.
	 */
	public static RPCTask checkLaKa(String accessToken, String orderId,
			String cardId, String channel, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("order_id", orderId);
			param.put("card_id", cardId);
			param.put("channel", channel);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/laka_check";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * Sends token, order id, amount and IMEI, posted to pay/mo9.
	 */
	public static RPCTask mo9(String accessToken, String orderId, int amout,
			final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("order_id", orderId);
			param.put("amout", amout);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/mo9";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * Carries the same fields as mo9 but posts to pay/unionpay2.
	 */
	public static RPCTask unionPay(String accessToken, String orderId,
			int amout, Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("order_id", orderId);
			param.put("amout", amout);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/unionpay2";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * Sends only token and IMEI to pay/sms_um_info.
	 */
	public static RPCTask smsUmInfo(String accessToken, Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/sms_um_info";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
		// 短代支付接口
	}

	public static RPCTask sendYeePayCheck(String appname, int amount,
			String accessToken, String orderId, String userid,
			Callback callback) {
		RPCTask task = null;
		// The JSONObject is created before the try because its no-argument constructor declares no
		// exception; only the puts and the post need guarding.
		JSONObject param = new JSONObject();
		try {
			param.put("access_token", accessToken);
			param.put("order_id", orderId);
			// transtime is the wall-clock milliseconds at build time, so two calls even a few
			// milliseconds apart carry different values.
			param.put("transtime", System.currentTimeMillis()); // 时间戳
			param.put("identity_id", userid);
			param.put("identity_type", 0x02);
			param.put("product_name", appname);
			param.put("terminaltype", 0);
			// terminalid comes from LittleSDK.getImei, while the imei field below comes from
			// GGodSdkImp, so the two fields are read from different sources.
			param.put("terminalid", LittleSDK.getImei());
			// Unlike the other payment calls, the amount here goes under amount, spelled out in
			// full.
			param.put("amount", amount);
			param.put("fcallbackurl", "http://www.callback.example"); // 异步请求地址
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/yibao";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
		// 易宝接口
	}

	/**
	 * Sends only order id and IMEI to pay/wx, with no token or sign.
	 */
	public static RPCTask getPrepayId(String orderid, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("order_id", orderid);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/wx";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
		// 微信接口
	}

	/**
	 * Uses smsUmInfo's payload plus the order id, posted to pay/sms_um_check.
	 */
	public static RPCTask smsUmCheck(String accessToken, String orderId,
			Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("order_id", orderId);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/sms_um_check";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
		// 短代支付接口
	}

	/**
	 * Pays an existing order identified by id and token, posting to pay/sj_pay.
	 */
	public static RPCTask sjbPay(String accessToken, String orderId,Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("order_id", orderId);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/sj_pay";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
		// 时金币支付接口
	}

	/**
	 * Uses the same payload as sjbPay but posts to pay/sjdjq_pay.
	 */
	public static RPCTask sjdjqPay(String accessToken, String orderId,Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("access_token", accessToken);
			param.put("order_id", orderId);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "pay/sjdjq_pay";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
		// 代金券支付接口
	}

	/**
	 * Uses the same payload as getPrepayId, but the path is wft/gettokenid, outside the pay group.
	 */
	public static RPCTask getWeiFuTongPayTokenId(String orderid, final Callback callback) {
		RPCTask task = null;
		try {
			JSONObject param = new JSONObject();
			param.put("order_id", orderid);
			param.put("imei", GGodSdkImp.instance().getImei());
			String url = API_URL + "wft/gettokenid";
			task = RPC.post(url, param, false, callback);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return task;
		// 微信接口
	}
}
