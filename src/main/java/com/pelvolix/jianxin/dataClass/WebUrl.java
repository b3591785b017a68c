package com.pelvolix.jianxin.dataClass;

/** CXF 服务 请求URL */
public class WebUrl {
	/**正式服务器*/
	public static String url = "https://203.0.113.10/appService/service/";
	/** 命名空间也是用来区分服务的 */
	public static String nameSpace = "http://appws.webservice.example";
}
