/*
 * Posts a JSON body to a URL on AsyncTask's thread pool and reports the outcome on the main
 * thread. doInBackground does the whole HTTP exchange and only records statusCode, message,
 * headers and json. onPostExecute then calls onSuccess when the body parsed as JSON, and onFailure
 * otherwise.
 */
package cn.zenvomex.littlesdk.web;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 向平台接口 POST JSON, 在主线程回调结果
 */
public class RPC {

	private static final String LOG_TAG = "RPC";

	/**
	 * Both methods are empty, so a caller overrides only the outcome it cares about.
	 */
	public static class Callback {

		public void onSuccess(JSONObject res, Header[] headers) {
		}

		public void onFailure(int statusCode, String errorString) {
		}
	}

	public static RPCTask post(String url, JSONObject param,
			boolean bShowLoading, Callback callback) {
		RPCTask task = new RPCTask(url, param, callback);
		// The thread pool lets several requests run at once instead of queuing behind each other
		// on AsyncTask's serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}

	public static class RPCTask extends AsyncTask<Void, Void, Void> {

		private final String url;
		private final JSONObject param;
		private final Callback callback;

		/**
		 * Stays -1 when no HTTP status was recorded: a connection error, or a 200 body that is not
		 * JSON.
		 */
		private int statusCode = -1;
		private String message;
		private JSONObject json;
		private Header[] headers;

		RPCTask(String url, JSONObject param, Callback callback) {
			this.url = url;
			this.param = param;
			this.callback = callback;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(param.toString().getBytes(StandardCharsets.UTF_8));
				out.close();

				int code = conn.getResponseCode();
				InputStream in = code < 400 ? conn.getInputStream() : conn
						.getErrorStream();
				// Codes of 400 and up read the error stream, which can be null, so an empty body
				// is used in that case.
				String body = in == null ? "" : read(in);
				if (code != 200) {
					statusCode = code;
					// Any status but 200 is a failure, other 2xx codes included; for example, 500
					// with body "boom" gives onFailure(500, "boom"), and an empty body falls back
					// to the status line's text.
					message = body.isEmpty() ? conn.getResponseMessage() : body;
					return null;
				}
				List<Header> list = new ArrayList<Header>();
				for (Map.Entry<String, List<String>> e : conn
						.getHeaderFields().entrySet()) {
					// HttpURLConnection files the status line under a null key, so that entry is
					// skipped.
					if (e.getKey() != null) {
						for (String v : e.getValue()) {
							list.add(new BasicHeader(e.getKey(), v));
						}
					}
				}
				headers = list.toArray(new Header[0]);
				// Parsed last: a bad body throws here with headers already set but json still
				// null, so the failure path runs.
				json = new JSONObject(body);
			} catch (Exception e) {
				Log.e(LOG_TAG, "post " + url + " failed", e);
				message = String.valueOf(e.getMessage());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			if (callback == null) {
				return;
			}
			if (json != null) {
				callback.onSuccess(json, headers);
			} else {
				callback.onFailure(statusCode, message);
			}
		}

		private static String read(InputStream in) throws java.io.IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			in.close();
			return new String(baos.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
