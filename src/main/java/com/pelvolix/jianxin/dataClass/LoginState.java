/*
 * One shared logged-in flag: the instance is built at class load, the private constructor blocks
 * others, and the flag starts false.
 */
package com.pelvolix.jianxin.dataClass;

//用来标示 是都登录 如果没登陆则为 false 单例模式
public class LoginState {
    private static LoginState loginState = new LoginState();

    private boolean ls=false;

    private LoginState(){};

    public boolean getLs() {
        return ls;
    }

    public void setLs(boolean ls) {
        this.ls = ls;
    }

    public static LoginState getLoginState() {
        return loginState;
    }
}
