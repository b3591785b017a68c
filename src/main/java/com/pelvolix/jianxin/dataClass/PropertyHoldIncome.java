/*
 * Holds one income record as six text fields with direct getters and setters; the field list in
 * the class comment names each one.
 */
package com.pelvolix.jianxin.dataClass;

/**
 * 资产收益记录
 */
public class PropertyHoldIncome {
    /**
     SyDate	收益日
     SyAmount	收益
     ProvLevelName	  所处 等级
     SyTypeName	   收益类型
     SyMoney	     收益金额
     productName  产品名称
     */
    private String productName;
    /**
     * Only productName starts lowercase; the getters and setters use the usual getX/setX form
     * regardless of the field's first letter.
     */
    private String SyDate;
    private String SyAmount;
    private String ProvLevelName;
    private String SyTypeName;
    private String SyMoney;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSyDate() {
        return SyDate;
    }

    public void setSyDate(String syDate) {
        SyDate = syDate;
    }

    /**
     * SyAmount and SyMoney are separate fields with separate accessors; nothing links or checks
     * one against the other.
     */
    public String getSyAmount() {
        return SyAmount;
    }

    public void setSyAmount(String syAmount) {
        SyAmount = syAmount;
    }

    public String getProvLevelName() {
        return ProvLevelName;
    }

    public void setProvLevelName(String provLevelName) {
        ProvLevelName = provLevelName;
    }

    public String getSyTypeName() {
        return SyTypeName;
    }

    public void setSyTypeName(String syTypeName) {
        SyTypeName = syTypeName;
    }

    public String getSyMoney() {
        return SyMoney;
    }

    public void setSyMoney(String syMoney) {
        SyMoney = syMoney;
    }
}
