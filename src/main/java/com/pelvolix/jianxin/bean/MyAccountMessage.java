/*
 * Groups five private account text fields, with no constructor or accessors declared.
 */
package com.pelvolix.jianxin.bean;

public class MyAccountMessage {
    private String cardId;
    private String userName;
    private String realName;
    private String phoneNumber;
    private String state;
}
