/*
 * Masks phone numbers for display by keeping the first three characters and everything from index
 * 7, with four asterisks between them.
 */
package com.pelvolix.jianxin.utils;

import com.pelvolix.jianxin.dataClass.CustTd;

/**
 * 	设置显示的电话号码
 */
public class SetPhoneNumber {

	/**
	 * 设置手机号码 130****0000  用于显示手机号
	 */
	public static String setPhone(){
		String phoneNum = "";
		//手机号码
		if(CustTd.PHONE_NUM!= null && CustTd.PHONE_NUM.length()>=11){
			StringBuffer stringBuffer = new StringBuffer();
			//13444441111  ==》取 ==》 134****1111
			stringBuffer.append(CustTd.PHONE_NUM.substring(0,3)).append("****").append(CustTd.PHONE_NUM.substring(7));
			phoneNum = new String(stringBuffer);
		}
		return phoneNum;
	}
	
	/**
	 * No length check here: null throws NullPointerException, and fewer than 7 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String setPhone(String phoneNum){
		//手机号码
		StringBuffer stringBuffer = new StringBuffer();
		//13444441111  ==》取 ==》 134****1111
		stringBuffer.append(phoneNum.substring(0,3)).append("****").append(phoneNum.substring(7));
		String phone = new String(stringBuffer);
		return phone;
	}
	
}
