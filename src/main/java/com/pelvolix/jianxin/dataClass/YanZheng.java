/*
 * Builds a four-character code, drawing each character uniformly from the 62 digits and letters,
 * which gives 62^4 possible codes.
 */
package com.pelvolix.jianxin.dataClass;

import java.util.Random;

/**
 * 验证码：随机生成四位数字和字母
 */
public class YanZheng {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final Random random = new Random();

    public static String getYanZheng() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // nextInt(62) returns 0 to 61, always a valid index into CHARS.
            code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return code.toString();
    }
}
