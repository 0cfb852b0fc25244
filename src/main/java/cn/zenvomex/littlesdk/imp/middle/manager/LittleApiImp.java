/*
 * Wraps the SDK's account-server calls, from registration and login through binding, password
 * changes and identity, email and phone checks. Each static method reads app settings from the
 * GGodSdkImp singleton and MD5-hashes any password, and signed calls also build a sign. It then
 * hands the request to WebAPI with an RPC.Callback that turns the JSON reply into one callback
 * result. A reply with an "error" field becomes onFailed with that text, an unreadable field
 * becomes onFailed("json_error"), and a transport failure forwards the RPC error string. Login
 * alone chains two more RPC posts to turn its code into a token and a user record.
 */
package cn.zenvomex.littlesdk.imp.middle.manager;

import android.os.AsyncTask;
import android.util.Log;

import cn.zenvomex.littlesdk.IFlashCallback;
import cn.zenvomex.littlesdk.LittleSDK;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.InnerCallback;
import cn.zenvomex.littlesdk.imp.middle.common.JuHeWebResult;
import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.utils.CommonUtils;
import cn.zenvomex.littlesdk.web.RPC;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LittleApiImp {

	final static String LOG_TAG = "kxd";

	static public void register(String username, String password,
			final InnerCallback cb) {

		final String clientId = GGodSdkImp.instance().getAppKey();
		String imei = GGodSdkImp.instance().getImei();
		String appPrivateKey = GGodSdkImp.instance().getAppPrivateKey();
		String channel = GGodSdkImp.instance().getAppChannel();

		// Hashing happens before signing, so the sign and the request both carry the MD5 digest
		// rather than the typed password.
		password = CommonUtils.instance().md5(password);

		// The sign text is the app private key followed by each parameter name and its value, in
		// alphabetical name order. For example, with channel c1, client_id k, imei i, password p
		// and username u it is key + "channelc1client_idkimeiipasswordpusernameu".
		String sign = appPrivateKey + "channel" + channel + "client_id"
				+ clientId + "imei" + imei + "password" + password + "username"
				+ username;
		// The digest covers the exact concatenation, so reordering the pieces, renaming a key or
		// changing a value yields a different sign.
		sign = CommonUtils.instance().md5(sign);
		// A fixed client version string travels with the request but is not part of the signed
		// text.
		WebAPI.register(username, password, imei, channel, clientId, "V3.2.0",
				sign, new RPC.Callback() {

					@Override
					public void onSuccess(JSONObject res, Header[] headers) {
						try {
							// A reply that reaches onSuccess can still report failure through its
							// "error" field, so that field is checked first. On success the caller
							// receives the whole reply as JSON text.
							if (res.has("error")) {
								String error = res.getString("error");
								cb.onFailed(error);
							} else {
								cb.onSuccess(res.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cb.onFailed("json_error");
						}
					}

					@Override
					public void onFailure(int res, String errString) {
						// Transport failures pass the RPC error text through unchanged, and the
						// numeric code is dropped.
						cb.onFailed(errString);
					}
				});
	}

	static public void bindAccount(String username, String bind_username,
			String bind_password, final InnerCallback cb) {

		final String clientId = GGodSdkImp.instance().getAppKey();
		// Only the bound account's password is hashed, and the current username is sent as given.
		bind_password = CommonUtils.instance().md5(bind_password);

		String appPrivateKey = GGodSdkImp.instance().getAppPrivateKey();
		// The signed fields are bind_password, bind_username, client_id and username, again in
		// alphabetical order after the private key. Neither imei nor channel is included here.
		String sign = appPrivateKey + "bind_password" + bind_password
				+ "bind_username" + bind_username + "client_id" + clientId
				+ "username" + username;
		sign = CommonUtils.instance().md5(sign);
		WebAPI.bindAccount(username, bind_username, bind_password, clientId,
				sign, new RPC.Callback() {

					@Override
					public void onSuccess(JSONObject res, Header[] headers) {
						try {
							if (res.has("error")) {
								String error = res.getString("error");
								cb.onFailed(error);
							} else {
								// Success yields an empty string, unlike register, so callers get
								// no reply data from a bind.
								cb.onSuccess("");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cb.onFailed("json_error");
						}
					}

					@Override
					public void onFailure(int res, String errString) {
						cb.onFailed(errString);
					}
				});
	}

	static public void fastRegister(final InnerCallback cb) {

		final String clientId = GGodSdkImp.instance().getAppKey();
		String imei = GGodSdkImp.instance().getImei();
		String appPrivateKey = GGodSdkImp.instance().getAppPrivateKey();
		String channel = GGodSdkImp.instance().getAppChannel();

		// No user input is needed: the sign covers only channel, client_id and imei, which makes
		// the device identifier the only per-device value in the request.
		String sign = appPrivateKey + "channel" + channel + "client_id"
				+ clientId + "imei" + imei;

		sign = CommonUtils.instance().md5(sign);
		WebAPI.fastRegister(imei, channel, clientId, "V3.2.0", sign,
				new RPC.Callback() {

					@Override
					public void onSuccess(JSONObject res, Header[] headers) {

						try {
							if (res.has("error")) {
								String error = res.getString("error");
								cb.onFailed(error);
							} else {
								cb.onSuccess(res.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cb.onFailed("json_error");
						}
					}

					@Override
					public void onFailure(int res, String errString) {
						cb.onFailed(errString);
					}
				});
	}

	static public void fastRegisterPhone(String phoneNumber, String verify,
			final InnerCallback cb) {

		final String clientId = GGodSdkImp.instance().getAppKey();
		String imei = GGodSdkImp.instance().getImei();
		String appPrivateKey = GGodSdkImp.instance().getAppPrivateKey();
		String channel = GGodSdkImp.instance().getAppChannel();

		// The phone and token entries follow imei in alphabetical order. The verify argument is
		// signed under the name token.
		String sign = appPrivateKey + "channel" + channel + "client_id"
				+ clientId + "imei" + imei + "phone" + phoneNumber + "token"
				+ verify;

		sign = CommonUtils.instance().md5(sign);
		WebAPI.fastRegisterPhone(phoneNumber, verify, imei, channel, clientId,
				"V3.2.0", sign, new RPC.Callback() {

					@Override
					public void onSuccess(JSONObject res, Header[] headers) {

						try {
							if (res.has("error")) {
								String error = res.getString("error");
								cb.onFailed(error);
							} else {
								cb.onSuccess(res.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cb.onFailed("json_error");
						}
					}

					@Override
					public void onFailure(int res, String errString) {
						cb.onFailed(errString);
					}
				});
	}

	static public void login(String username, String password,
			boolean isTourist, boolean isBind, final InnerCallback cb) {

		final String clientId = GGodSdkImp.instance().getAppKey();
		String imei = GGodSdkImp.instance().getImei();
		String appPrivateKey = GGodSdkImp.instance().getAppPrivateKey();
		String channel = GGodSdkImp.instance().getAppChannel();

		// tourist passwords are passed through unhashed
		if (!isTourist) {
			password = CommonUtils.instance().md5(password);
		}

		// The sign uses the password after the optional hashing, so a tourist sign covers the raw
		// password while every other login signs its MD5.
		String sign = appPrivateKey + "channel" + channel + "client_id"
				+ clientId + "imei" + imei + "password" + password + "username"
				+ username;

		sign = CommonUtils.instance().md5(sign);

		WebAPI.login(username, password, imei, channel, clientId, "V3.2.0",
				sign, new RPC.Callback() {

					@Override
					public void onSuccess(JSONObject response,
							Header[] headers) {

						Log.e(LOG_TAG, "Login Success");

						try {
							// Login runs as three steps, each started only from the previous
							// step's success callback. A missing "error" means the first reply
							// must hold a code; if it does not, getString throws and the catch
							// below reports json_error.
							if (response.has("error")) {
								String error = response.getString("error");
								cb.onFailed(error);
							} else {
								/** 用登录返回的 code 换取 access_token，再查询用户信息 **/
								try {

									Log.d(LOG_TAG,
											"client_id = "
													+ LittleSDK.getAppKey());
									// The token request takes client_id and client_secret from the
									// singleton, and only the code from the first reply.
									JSONObject params = new JSONObject();
									params.put("grant_type",
											"authorization_code");
									params.put("client_id", GGodSdkImp
											.instance().getAppKey());
									params.put("client_secret", GGodSdkImp
											.instance().getAppSecret());
									params.put("redirect_uri", "obb");
									params.put("code",
											response.getString("code"));
									params.put("version", 1);
									RPC.post("https://www.api.example/oauth2/token",
											params, false, new RPC.Callback() {
												@Override
												public void onSuccess(
														JSONObject res,
														Header[] headers) {
													try {
														Log.d(LOG_TAG,
																"accessToken error = "
																		+ res.has("error"));
														// A token reply without "error" must hold
														// access_token; its absence is caught below and
														// reported as json_error.
														if (!res.has("error")) {
															Log.d(LOG_TAG,
																	"accessToken 1 received");

															try {
																JSONObject p = new JSONObject();
																p.put("access_token",
																		res.getString("access_token"));
																p.put("fields",
																		"id");

																// The third step queries the user record with the
																// token just received.
																RPC.post("https://www.api.example/user/me",
																		p, false,
																		new RPC.Callback() {

																			@Override
																			public void onSuccess(
																					JSONObject r,
																					Header[] header) {
																				try {
																					if (!r.has("error")) {
																						// The final result merges two replies. userid and
																						// username come from the user record, and
																						// accesstoken from the token reply the enclosing
																						// callback still holds. For example, id "42", name
																						// "n" and token "t" give
																						// {"userid":"42","accesstoken":"t","username":"n"}.
																						JSONObject json = new JSONObject();
																						json.put("userid",
																								r.getString("id"));
																						json.put("accesstoken",
																								res.getString("access_token"));
																						json.put("username",
																								r.getString("name"));
																						cb.onSuccess(json
																								.toString());
																					} else {
																						cb.onFailed(r
																								.getString("error"));
																					}
																				} catch (JSONException e) {
																					e.printStackTrace();
																					cb.onFailed("json_error");
																				}
																			}

																			@Override
																			public void onFailure(int statusCode, String errorString) {
																				cb.onFailed(errorString);
																			}

																		});
															} catch (Exception e) {
																e.printStackTrace();
																cb.onFailed("json_error");
																Log.d("aa",
																		String.valueOf(e.getMessage()));
															}
														} else {
															cb.onFailed(res
																	.getString("error"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
														cb.onFailed("json_error");
													}

												}

												@Override
												public void onFailure(int statusCode, String errorString) {
													// A transport failure at any of the three steps
													// reaches cb.onFailed with only the RPC error
													// string, so the caller cannot tell which step
													// failed.
													cb.onFailed(errorString);
												}
											});
								} catch (Exception e) {
									e.printStackTrace();
									cb.onFailed("json_error");
									Log.d("aa", String.valueOf(e.getMessage()));
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							cb.onFailed("json_error");
						}
					}

					@Override
					public void onFailure(int statusCode, String errorString) {
						Log.e(LOG_TAG, "Login Failed");
						cb.onFailed(errorString);
					}
				});
	}

	static public void logout(String username, final IFlashCallback cb) {

		final String clientId = GGodSdkImp.instance().getAppKey();
		String appPrivateKey = GGodSdkImp.instance().getAppPrivateKey();

		// Only client_id and username are signed, in that alphabetical order, after the private
		// key.
		String sign = appPrivateKey + "client_id" + clientId + "username"
				+ username;

		sign = CommonUtils.instance().md5(sign);
		WebAPI.logout(username, clientId, "V3.2.0", sign, new RPC.Callback() {

			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				// This method reports through IFlashCallback with numeric codes. A server error
				// reply and a transport failure both become onFailed(-1006). The error text is
				// never read, so no JSONException can arise here.
				if (res.has("error")) {
					cb.onFailed(-1006);
				} else {
					cb.onSuccess("");
				}

			}

			@Override
			public void onFailure(int res, String errString) {
				Log.e(LOG_TAG, "Logout Failed");
				cb.onFailed(-1006);
			}
		});
	}

	static public void changePasswordByPassword(String accessToken,
			String oldPassword, String newPassword, final InnerCallback cb) {

		// Both passwords are hashed. The call is authorised by the access token alone and carries
		// no sign.
		oldPassword = CommonUtils.instance().md5(oldPassword);
		newPassword = CommonUtils.instance().md5(newPassword);

		WebAPI.changePassword(accessToken, oldPassword, newPassword,
				new RPC.Callback() {

					@Override
					public void onSuccess(JSONObject res, Header[] headers) {
						try {
							if (res.has("error")) {
								String error = res.getString("error");
								cb.onFailed(error);
							} else {
								cb.onSuccess(res.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cb.onFailed("json_error");
						}
					}

					@Override
					public void onFailure(int res, String errString) {
						Log.e(LOG_TAG, "Logout Failed");
						cb.onFailed(errString);
					}
				});
	}

	static public void changePasswordByPhone(String username,
			final InnerCallback cb) {

		// Starts a phone-based reset from the username alone; confirmChangePasswordByPhone later
		// sends the new password with a verify value.
		WebAPI.changePasswordByPhone(username, new RPC.Callback() {

			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				try {
					if (res.has("error")) {
						String error = res.getString("error");
						cb.onFailed(error);
					} else {
						cb.onSuccess(res.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailed("json_error");
				}
			}

			@Override
			public void onFailure(int res, String errString) {
				Log.e(LOG_TAG, "Logout Failed");
				cb.onFailed(errString);
			}
		});
	}

	static public void changePasswordByEmail(String username,
			final InnerCallback cb) {

		WebAPI.changePasswordByEmail(username, new RPC.Callback() {

			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				try {
					if (res.has("error")) {
						String error = res.getString("error");
						cb.onFailed(error);
					} else {
						cb.onSuccess(res.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailed("json_error");
				}
			}

			@Override
			public void onFailure(int res, String errString) {
				Log.e(LOG_TAG, "Logout Failed");
				cb.onFailed(errString);
			}
		});
	}

	static public void confirmChangePasswordByPhone(String username,
			String password, String verify, final InnerCallback cb) {

		Log.d(LOG_TAG, "new psw set");
		// The new password is hashed the same way register and login hash theirs before sending.
		password = CommonUtils.instance().md5(password);

		WebAPI.confirmChangePasswordByPhone(username, password, verify,
				new RPC.Callback() {

					@Override
					public void onSuccess(JSONObject res, Header[] headers) {
						try {
							if (res.has("error")) {
								String error = res.getString("error");
								cb.onFailed(error);
							} else {
								cb.onSuccess(res.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cb.onFailed("json_error");
						}
					}

					@Override
					public void onFailure(int res, String errString) {
						Log.e(LOG_TAG, "Logout Failed");
						cb.onFailed(errString);
					}
				});
	}

	static public void confirmChangePasswordByEmail(String username,
			String password, String verify, final InnerCallback cb) {

		Log.d(LOG_TAG, "new psw set");
		// This mirrors the phone confirm step, but goes through the email endpoint of WebAPI.
		password = CommonUtils.instance().md5(password);

		WebAPI.confirmChangePasswordByEmail(username, password, verify,
				new RPC.Callback() {

					@Override
					public void onSuccess(JSONObject res, Header[] headers) {
						try {
							if (res.has("error")) {
								String error = res.getString("error");
								cb.onFailed(error);
							} else {
								cb.onSuccess(res.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							cb.onFailed("json_error");
						}
					}

					@Override
					public void onFailure(int res, String errString) {
						Log.e(LOG_TAG, "Logout Failed");
						cb.onFailed(errString);
					}
				});
	}

	static public void checkIdentity(String accessToken, final InnerCallback cb) {

		WebAPI.checkIdentity(accessToken, new RPC.Callback() {

			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				try {
					if (res.has("error")) {
						String error = res.getString("error");
						cb.onFailed(error);
					} else {
						// The reply maps to a flag: "1" when an "ok" field is present and "0"
						// otherwise. Only the field's presence is tested, not its value.
						if (res.has("ok")) {
							cb.onSuccess("1");
						} else {
							cb.onSuccess("0");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailed("json_error");
				}
			}

			@Override
			public void onFailure(int res, String errString) {
				Log.e(LOG_TAG, "Logout Failed");
				cb.onFailed(errString);
			}
		});
	}

	static public void bindIdentity(String accessToken, String name,
			String number, final InnerCallback cb) {

		WebAPI.bindIdentity(accessToken, name, number, new RPC.Callback() {

			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				try {
					if (res.has("error")) {
						String error = res.getString("error");
						cb.onFailed(error);
					} else {
						// This uses the same "ok"-presence mapping as checkIdentity, so the caller
						// sees "1" or "0" rather than the reply.
						if (res.has("ok")) {
							cb.onSuccess("1");
						} else {
							cb.onSuccess("0");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailed("json_error");
				}
			}

			@Override
			public void onFailure(int res, String errString) {
				Log.e(LOG_TAG, "Logout Failed");
				cb.onFailed(errString);
			}
		});
	}

	static public void checkEmail(String accessToken, final InnerCallback cb) {

		WebAPI.checkEmail(accessToken, new RPC.Callback() {

			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				try {
					if (res.has("error")) {
						String error = res.getString("error");
						cb.onFailed(error);
					} else {
						if (res.has("ok")) {
							cb.onSuccess("1");
						} else {
							cb.onSuccess("0");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailed("json_error");
				}
			}

			@Override
			public void onFailure(int res, String errString) {
				Log.e(LOG_TAG, "Logout Failed");
				cb.onFailed(errString);
			}
		});
	}

	static public void bindEmail(String accessToken, String email,
			final InnerCallback cb) {

		WebAPI.bindEmail(accessToken, email, new RPC.Callback() {

			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				try {
					if (res.has("error")) {
						String error = res.getString("error");
						cb.onFailed(error);
					} else {
						if (res.has("ok")) {
							cb.onSuccess("1");
						} else {
							cb.onSuccess("0");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailed("json_error");
				}
			}

			@Override
			public void onFailure(int res, String errString) {
				Log.e(LOG_TAG, "Logout Failed");
				cb.onFailed(errString);
			}
		});
	}

	static public void checkPhone(String accessToken, final InnerCallback cb) {

		WebAPI.checkPhone(accessToken, new RPC.Callback() {

			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				try {
					if (res.has("error")) {
						String error = res.getString("error");
						cb.onFailed(error);
					} else {
						if (res.has("ok")) {
							cb.onSuccess("1");
						} else {
							cb.onSuccess("0");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailed("json_error");
				}
			}

			@Override
			public void onFailure(int res, String errString) {
				Log.e(LOG_TAG, "Logout Failed");
				cb.onFailed(errString);
			}
		});
	}

	static public void bindPhone(String accessToken, String phone,
			final InnerCallback cb) {

		WebAPI.bindPhone(accessToken, phone, new RPC.Callback() {

			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				try {
					if (res.has("error")) {
						String error = res.getString("error");
						cb.onFailed(error);
					} else {
						// Unlike bindEmail, success returns the whole reply text instead of a
						// "1"/"0" flag.
						cb.onSuccess(res.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailed("json_error");
				}
			}

			@Override
			public void onFailure(int res, String errString) {
				Log.e(LOG_TAG, "Logout Failed");
				cb.onFailed(errString);
			}
		});
	}

	static public void activePhone(String accessToken, String verify,
			final InnerCallback cb) {

		// Sends the verify value with the access token; on success the reply text is returned
		// whole.
		WebAPI.activePhone(accessToken, verify, new RPC.Callback() {

			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				try {
					if (res.has("error")) {
						String error = res.getString("error");
						cb.onFailed(error);
					} else {
						cb.onSuccess(res.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cb.onFailed("json_error");
				}
			}

			@Override
			public void onFailure(int res, String errString) {
				Log.e(LOG_TAG, "Logout Failed");
				cb.onFailed(errString);
			}
		});
	}

	/**
	 * Posts params[1] as the raw request body to the URL in params[0] on a background thread. The
	 * reply text, or null, is then passed to the JuHeWebResult on the main thread.
	 */
	static class JuHeAcyncTask extends AsyncTask<String, Integer, String> {

		private JuHeWebResult mRes;
		private boolean bShowLoading;

		public JuHeAcyncTask(boolean bShowLoading, JuHeWebResult res) {
			this.mRes = res;
			this.bShowLoading = bShowLoading;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The log line drops the first 21 characters of the URL. params[0] must therefore be
			// at least 21 characters long, or substring throws before any request is made.
			Log.d(LOG_TAG, "doInBackground >>>>>>>>>>>>>>>>>>  url = "
					+ params[0].substring(21) + "  param = " + params[1]);

			HttpURLConnection urlConnection = null;

			try {
				// Surrounding whitespace is trimmed from the URL before parsing.
				URL url = new URL(params[0].trim());
				urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				DataOutputStream wr = new DataOutputStream(
						urlConnection.getOutputStream());
				// writeBytes keeps only the low byte of each char, so the body arrives intact only
				// if every character is below 256.
				wr.writeBytes(params[1]);
				wr.flush();
				// Closing the output stream finishes the request body before the response code is
				// read.
				wr.close();

				// Only status 200 yields a body. Any other status, a malformed URL or an I/O error
				// falls through to return null.
				if (urlConnection.getResponseCode() == 200) {
					InputStream in = urlConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len = 0;
					// The reply is read in 1024-byte chunks until read returns -1, and the whole
					// body is collected in memory.
					while ((len = in.read(buf)) != -1) {
						baos.write(buf, 0, len);
					}

					in.close();
					baos.close();

					// The bytes are decoded with the platform default charset.
					String result = new String(baos.toByteArray());

					Log.d(LOG_TAG, "result = " + result);
					return result;
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The finally block runs on every path, so the connection is released even after
				// the body has been returned.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d(LOG_TAG, "onPostExecute >>>>>>>>>>>>>>>>>");
			// mRes runs on the main thread and receives null for non-200 or failed requests, so it
			// must handle null.
			mRes.result(result);

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			Log.d(LOG_TAG, "onProgressUpdate >>>>>>>>>>>>>>>>>>");
		}
	}
}
