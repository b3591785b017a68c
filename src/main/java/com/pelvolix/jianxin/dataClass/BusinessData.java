/*
 * Plain holder for one service contact's name, phone and address, all strings. BusinessAdapter
 * shows them in that order, and any field left unset stays null.
 */
package com.pelvolix.jianxin.dataClass;

/**
 * 服务网络（业务联系） 实体类
 */
public class BusinessData {
    //联系人
    private String contactTitle;
    //联系方式
    private String contactPhone;
    //联系地址
    private String contactAddress;

    public String getContactTitle() {
        return contactTitle;
    }

    public void setContactTitle(String contactTitle) {
        this.contactTitle = contactTitle;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }
}
