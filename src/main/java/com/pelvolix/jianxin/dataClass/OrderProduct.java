/*
 * Carries the basic details of one booked product as eight text fields with plain getters and
 * setters; amounts, rates, periods and the end date are all kept as strings, so callers must parse
 * them before comparing or computing.
 */
package com.pelvolix.jianxin.dataClass;

/**
 * 预约产品基本信息
 */
public class OrderProduct {
    private String AccumulationCardNo;
    private String ProductId;
    private String ProductName;
    private String ProductMoney;
    private String ExpRate;
    /**
     * PeriodUnit and BenPeriod are stored separately, so a reader needs both to interpret a
     * period; neither setter checks them against the other.
     */
    private String PeriodUnit;
    private String BenPeriod;
    private String BookEndDate;

    public String getAccumulationCardNo() {
        return AccumulationCardNo;
    }

    public void setAccumulationCardNo(String accumulationCardNo) {
        AccumulationCardNo = accumulationCardNo;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductMoney() {
        return ProductMoney;
    }

    public void setProductMoney(String productMoney) {
        ProductMoney = productMoney;
    }

    public String getExpRate() {
        return ExpRate;
    }

    public void setExpRate(String expRate) {
        ExpRate = expRate;
    }

    public String getPeriodUnit() {
        return PeriodUnit;
    }

    public void setPeriodUnit(String periodUnit) {
        PeriodUnit = periodUnit;
    }

    public String getBenPeriod() {
        return BenPeriod;
    }

    public void setBenPeriod(String benPeriod) {
        BenPeriod = benPeriod;
    }

    public String getBookEndDate() {
        return BookEndDate;
    }

    /**
     * The end date is stored as given, with no format check, so its format is whatever the caller
     * supplies.
     */
    public void setBookEndDate(String bookEndDate) {
        BookEndDate = bookEndDate;
    }
}
