/*
 * Holds one held-product record as seven text fields, each with a direct getter and setter; values
 * such as money and net value stay as strings, so any parsing or formatting happens in callers.
 */
package com.pelvolix.jianxin.dataClass;

/**
 * 持有产品 实体类
 */
public class HoleProperty {
    private String ProductId;
    private String OroductName;
    private String ContractBh;
    private String BenMoney;
    private String NetValue;
    private String Flag;
    private String AssingStatus;

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    /**
     * The accessor pair follows the field name OroductName exactly, so anything mapping by bean
     * property name must use that spelling.
     */
    public String getOroductName() {
        return OroductName;
    }

    public void setOroductName(String oroductName) {
        OroductName = oroductName;
    }

    public String getContractBh() {
        return ContractBh;
    }

    public void setContractBh(String contractBh) {
        ContractBh = contractBh;
    }

    public String getBenMoney() {
        return BenMoney;
    }

    /**
     * No check on input: a null or non-numeric amount is stored as given.
     */
    public void setBenMoney(String benMoney) {
        BenMoney = benMoney;
    }

    public String getNetValue() {
        return NetValue;
    }

    public void setNetValue(String netValue) {
        NetValue = netValue;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public String getAssingStatus() {
        return AssingStatus;
    }

    public void setAssingStatus(String assingStatus) {
        AssingStatus = assingStatus;
    }

}
