/*
 * Holds one held-product record: the same seven text fields as HoleProperty plus a product code, a
 * rate and an expiry field, all strings with direct getters and setters. The two classes share no
 * parent type, so moving a record from one to the other means copying each field.
 */
package com.pelvolix.jianxin.dataClass;

/**
 * 新的持有产品 实体类
 */
public class NewHoldProperty {
    //产品代号
    private String productCode;
    //收益率
    private String GainRate;
    //到期日
    private String ValidPeriod;



    /**
     * These seven fields repeat HoleProperty's names, including OroductName, so the accessor names
     * match between the two classes field for field.
     */
    private String ProductId;
    private String OroductName;
    private String ContractBh;
    private String BenMoney;
    private String NetValue;
    private String Flag;
    private String AssingStatus;

    /**
     * productCode starts lowercase while the other fields start uppercase; the getters follow the
     * usual getX form either way.
     */
    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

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

    public String getValidPeriod() {
        return ValidPeriod;
    }

    public void setValidPeriod(String validPeriod) {
        ValidPeriod = validPeriod;
    }

    /**
     * Like the other fields, the rate is stored as given text; nothing here checks or converts it.
     */
    public String getGainRate() {
        return GainRate;
    }

    public void setGainRate(String gainRate) {
        GainRate = gainRate;
    }
}
