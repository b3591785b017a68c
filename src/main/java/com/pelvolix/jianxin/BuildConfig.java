package com.pelvolix.jianxin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
