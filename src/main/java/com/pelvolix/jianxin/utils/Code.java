package com.pelvolix.jianxin.utils;

/**
 * 验证码
 */
public class Code {

}
