/*
 * Wraps three xUtils requests to the server named by URLCity.City_URL: a POST to the server
 * endpoint carrying interfaceName, method and content, and GETs for the system date and the start
 * banner. Each request reports back on xUtils callbacks. When a JSON reply's code is "0", its data
 * string is stored in a static field: data for the POST and date for both GETs. Each method
 * returns that shared field, so every caller sees the latest stored value.
 */
package com.pelvolix.jianxin.utils;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolix.jianxin.dataClass.URLCity;

import org.json.JSONException;
import org.json.JSONObject;

public class XutilsData {
    /**
     * Replaced by a new instance on each call.
     */
    private static HttpUtils httpUtils;
    //获取服务地址
    public static String URL = URLCity.City_URL+"server";

    //获取日期
    public static String URL_DATE = URLCity.City_URL+"getSystemDate";

    //获取启动图
    public static String URL_BANNER = URLCity.City_URL+"getStartbanner";


    /**
     * Last data string from a getDataByXutils reply with code "0"; set to null when a request
     * fails.
     */
    static String data = null;
    /**
     * Last data string stored by getDate or getImage.
     */
    static String date = null;
    private String xmlString = null;

    /**
     * 用接口名方法名发送内容，解析后返回数据
     */
    public static String getDataByXutils(final Context context , final String interfaceName , final String method , final String content){

        // Unlike GetRequestParams, this body carries no token or userName.
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("interfaceName", interfaceName);
        params.addBodyParameter("method", method);
        params.addBodyParameter("content", content);
        // send only starts the request. The callbacks below run later and update the static data
        // field that the return statement reads.
        httpUtils.send(HttpRequest.HttpMethod.POST , URL , params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogTools.e("=====", "==错误信息打印===" + error.getMessage());
                        // A failure clears data and tells the user through a toast built on the
                        // caller's context.
                        Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                        data = null;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);


                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // A reply without code, or with code "0" but no data, throws
                            // JSONException; it is only printed, and data keeps its previous
                            // value. A code other than "0" also leaves data unchanged.
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {

                                //解析data
                                data = jsonObject.getString("data");


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LogTools.e("=====", "==开始请求数据了==");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Logs the percentage; for example, 300 of 1200 bytes gives 300*100/1200 =
                        // 25.
                        LogTools.e("=====", "==请求数据的过程==" + (current * 100 / total));
                    }
                });
            return data;
    }



    /**
     * 获取系统时间date
     */
    public static String getDate(){

        // Same pattern as getDataByXutils but as a GET without parameters; failures only log and
        // leave date unchanged.
        httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET , URL_DATE,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogTools.e("=====", "==错误信息打印===" + error.getMessage());

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);


                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            // For example, {"code":"0","data":"x"} stores "x", while {"code":"1"}
                            // leaves date as it was.
                            if (code.equals("0")) {

                                //解析data
                                date = jsonObject.getString("data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LogTools.e("=====", "==开始请求数据了==");
                    }
                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        LogTools.e("=====", "==请求数据的过程==" + (current * 100 / total));
                    }
                });
        // Returns the shared date field, which getImage also writes.
        return date;
    }


    /**
     * 获取启动图Image
     */
    public static String getImage(){

        // GET to URL_BANNER, handled like getDate: a reply with code "0" has its data string put
        // into the same static date field that this method returns.
        httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET , URL_BANNER,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogTools.e("=====", "==错误信息打印===" + error.getMessage());

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogTools.e("=====", "==请求到的结果是===" + responseInfo.result);


                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {

                                //解析data
                                date = jsonObject.getString("data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LogTools.e("=====", "==开始请求数据了==");
                    }
                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        LogTools.e("=====", "==请求数据的过程==" + (current * 100 / total));
                    }
                });
        return date;
    }

}
