/*
 * Pairs a net value with its date, both kept as unparsed text and set independently, so either may
 * be null.
 */
package com.pelvolix.jianxin.dataClass;

/**
 * 净值 实体类
 */
public class JingZhi {

    private String NetValueNum;
    private String NetValueDate;

    public String getNetValueDate() {
        return NetValueDate;
    }

    public void setNetValueDate(String netValueDate) {
        NetValueDate = netValueDate;
    }

    public String getNetValueNum() {
        return NetValueNum;
    }

    public void setNetValueNum(String netValueNum) {
        NetValueNum = netValueNum;
    }

}
