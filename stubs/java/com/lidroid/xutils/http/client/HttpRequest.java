// Replacement for xUtils 2 (not served here): only the members this app calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * This stub has only GET and POST; xUtils 2's HttpMethod also has PUT, DELETE, HEAD and
	 * others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
