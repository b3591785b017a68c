/*
 * Builds the xUtils form body for a server call: the caller's interface name, method and content,
 * plus the token and user name read from the static fields of CustTd at call time. It then logs
 * the values through LogTools.
 */
package com.pelvolix.jianxin.utils;

import com.lidroid.xutils.http.RequestParams;
import com.pelvolix.jianxin.dataClass.CustTd;

//请求封装

public class GetRequestParams {
	
	public static RequestParams getRequestParams(String interfaceName,String method,String content){
		RequestParams params = new RequestParams();
		params.addBodyParameter("interfaceName", interfaceName);
		params.addBodyParameter("method", method);
		params.addBodyParameter("content", content);
		
		//添加token
		 params.addBodyParameter("token", CustTd.Token);
		//添加用户名
		 params.addBodyParameter("userName", CustTd.USER_NAME);
		 
		 		LogTools.e("params", "interfaceName--->"+interfaceName);
				LogTools.e("params", "method--->"+method);
				LogTools.e("params", "content--->"+content);
				LogTools.e("params", "userName--->"+CustTd.USER_NAME);
		return params;
	}

}
