/*
 * Process-wide values in public static fields: any class may overwrite them, and all readers see
 * the last write.
 */
package com.pelvolix.jianxin.dataClass;

/**
 * 全局参数
 */
public class CustTd {
    /**
     * Text fields start empty, not null, so callers can compare them before anything is assigned.
     */
    public static String CUST_ID = "";                //登录后返回的
    public static String CUST_ID_Activity = "";                //登录后返回的
    public static String REAL_NAME = "";            //真实姓名
    public static String PHONE_NUM = "";                //手机号码
    public static String ROLE = "";                    //角色
    public static String BANBEN_ID = "";                //版本号ID
    public static String Token = "";                    //标示符
    public static String USER_NAME = "";                 //用户名
    public static String USER_IDNO= "";                 //身份证号码
    public static String TIME_HTML = "我们将在3天内与您联系";
    public static int isSave = 1;
}
