/*
 * Declares an empty public class that has no fields or methods.
 */
package com.pelvolix.jianxin.utils;

public class GetFilePath {
}
