/*
 * Builds the service endpoint addresses once at class load by appending path names to a base
 * address taken from the jianxin.server system property, with a built-in default when it is unset.
 */
package com.pelvolix.jianxin.dataClass;

/**
 * 城市策略 URL
 */
public class URLCity {

    //正式环境
    public static String Image_URL = "";
    public static String City_URL = System.getProperty("jianxin.server", "https://service.example/appservice/");
    public static String ZAIXIAN_URL = System.getProperty("jianxin.server", "https://service.example/appservice/");
    /**
     * These are computed during static initialization, so changing City_URL afterwards does not
     * update them.
     */
    public static String getSMS = City_URL + "getSMS";
    public static String checkSMS = City_URL + "checkSMS";
    public static String City_URL_GUANGGAO = City_URL + "getStartbanner";
    public static String City_URL_PHONE = City_URL + "getServicetelPhone";
    public static String City_URL_Team = City_URL + "allTeamType";
    public static String City_URL_Members = City_URL + "members";
    public static String City_URL_GetNews = City_URL + "getNews";
    public static String camear = City_URL + "geUserHeadImageByID";
    public static String intcamear = City_URL + "geUserHeadImageSave";
    public static String chanagecamear = City_URL + "geUserHeadImageUpdate";


    public static String upadate = City_URL + "checkApk";
    /**
     * upadateManager is a fixed address and ignores the system property.
     */
    public static String upadateManager = "https://service.example/appmanager/checkApk";

}
