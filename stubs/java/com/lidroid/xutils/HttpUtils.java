// Replacement for xUtils 2 (not served here): only the members this app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private int connTimeout = 15000;
	private int soTimeout = 15000;

	public HttpUtils() {
	}

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
		this.soTimeout = connTimeout;
	}

	public void configTimeout(int timeout) {
		this.connTimeout = timeout;
	}

	public void configSoTimeout(int timeout) {
		this.soTimeout = timeout;
	}

	// 不做缓存
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	/**
	 * Returns nothing, so a request cannot be cancelled here; in xUtils 2, send returns an
	 * HttpHandler that can cancel it.
	 */
	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	// 在工作线程里请求, 回调都发到主线程
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(connTimeout);
					conn.setReadTimeout(soTimeout);
					conn.setRequestMethod(method.name());
					if (method == HttpMethod.POST) {
						byte[] body = (params == null ? "" : params.getFormBody()).getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					final int status = conn.getResponseCode();
					final String reason = conn.getResponseMessage();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[4096];
						int n;
						while ((n = in.read(b)) != -1) {
							buf.write(b, 0, n);
						}
						in.close();
					}
					final long total = buf.size() > 0 ? buf.size() : 1;
					final String result = new String(buf.toByteArray(), "UTF-8");
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Called only once, after the whole body has been read, with total and
							// current both set to its byte count (1 when the body is empty);
							// xUtils 2 reports progress as the body is read.
							callBack.onLoading(total, total, false);
							if (status < 300) {
								callBack.onSuccess(new ResponseInfo<String>(result));
							} else {
								callBack.onFailure(new HttpException(status + " " + reason), reason);
							}
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.toString(), e), e.toString());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
