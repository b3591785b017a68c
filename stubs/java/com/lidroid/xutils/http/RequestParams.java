// Replacement for xUtils 2 (not served here): only the members this app calls.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {

	private final StringBuilder body = new StringBuilder();

	// 值为 null 时按空串发送
	public void addBodyParameter(String name, String value) {
		if (body.length() > 0) {
			body.append('&');
		}
		try {
			body.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	// application/x-www-form-urlencoded, UTF-8
	public String getFormBody() {
		return body.toString();
	}
}
