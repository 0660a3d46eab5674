/*
 * Sends HTTP requests with HttpURLConnection and parses replies as JSON. The async entry points
 * start a new thread per call, run send, parse with the model's parser, and post either
 * callbackSuccess or callbackError to the main looper, so callbacks always run on the UI thread.
 * POST sends the params form-encoded in the body; GET appends them to the URL. getHttpGet is the
 * synchronous variant and blocks its caller.
 */
package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP请求: 在子线程发送, 结果回到主线程
 */
public class NetHttpUtil {

	private static final String TAG = "NetHttpUtil";

	/**
	 * Bound to the main looper at class load, so posting works even when the class is first used
	 * off the UI thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public interface DataCallback<T> {

		public void callbackSuccess(T paramObject);

		public void callbackError(String error);
	}

	/**
	 * url加上URL编码的参数
	 */
	public static String hashMapTOgetParams(HashMap<String, Object> params, String url) {
		// With empty params the result ends in a bare "?".
		return url + "?" + encodeParams(params);
	}

	private static String encodeParams(HashMap<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// HashMap order is unspecified, so parameter order can vary; null values become empty
			// and spaces become +, e.g. {a:null, b:"x y"} gives a=&b=x+y.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				Object value = entry.getValue();
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		} catch (Exception e) {
			// An encoding failure is logged and the partial string built so far is returned.
			SDKLog.d(TAG, "encodeParams " + e.getMessage());
		}
		return sb.toString();
	}

	/**
	 * Returns at once; the callback fires later on the main thread.
	 */
	public static void getDataFromServerPOST(Context context, RequestModel model, DataCallback<JSONObject> callback) {
		request(model, true, callback);
	}

	public static void getDataFromServerGET(Context context, RequestModel model, DataCallback<JSONObject> callback) {
		request(model, false, callback);
	}

	private static void request(final RequestModel model, final boolean isPost, final DataCallback<JSONObject> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String body;
					if (isPost) {
						body = send(model.getUrl(), encodeParams(model.getParams()));
					} else {
						body = send(hashMapTOgetParams(model.getParams(), model.getUrl()), null);
					}
					// Parsing runs on the worker thread, so a JSONException lands in the catch
					// below and becomes callbackError.
					final JSONObject json = model.getParser().parseJSON(body);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.callbackSuccess(json);
						}
					});
				} catch (final Exception e) {
					SDKLog.d(TAG, "request error " + e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Falls back to toString when the message is null, so a bare
							// NullPointerException still gives the callback non-null text.
							callback.callbackError(e.getMessage() == null ? e.toString() : e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 同步GET, 失败返回""
	 */
	public static String getHttpGet(String url, Context context) {
		// Blocks and runs on the caller's thread; any failure, including a non-200 status, is
		// logged and returned as "", so an empty reply cannot be told apart from an error.
		try {
			return send(url, null);
		} catch (Exception e) {
			SDKLog.d(TAG, "getHttpGet error " + e);
			return "";
		}
	}

	private static String send(String url, String postBody) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting waits up to 10 s and each read up to 15 s; running out throws
			// SocketTimeoutException into the caller's error path.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// A null body means GET; an empty string still makes a POST with no content.
			if (postBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(postBody.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Only 200 counts as success; any other status, even 201 or 204, throws with the code
			// in the message.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks to end of stream, then decodes the whole body as UTF-8 at once,
			// so multi-byte characters split across chunks stay intact.
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on success and failure alike, releasing the connection.
			conn.disconnect();
		}
	}
}
