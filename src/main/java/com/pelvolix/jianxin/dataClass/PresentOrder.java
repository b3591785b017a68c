/*
 * Carries one booking order between screens as an Intent extra, so it implements Serializable and
 * every field is a String, including the amount, date and statuses. Getters and setters pair one
 * to one with the fields and do no checking or conversion, so values stay exactly as the sender
 * set them.
 */
package com.pelvolix.jianxin.dataClass;

import java.io.Serializable;

/**
 * 预约订单 实体类（作为 Intent 的 extra 传递，所以可序列化）
 */
public class PresentOrder implements Serializable {

    /**
     * Kept fixed so the serialized form stays compatible; changing it makes copies serialized
     * under the old value fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    //产品名称
    private String ProductName;
    //客户姓名
    private String RegisterName;
    //预约金额
    private String OrderNum;
    //客户经理
    private String Manager;
    //联系电话
    private String LinkPhone;
    //预约编号
    private String OrderId;
    //预约时间
    private String OrderDate;
    //产品状态
    private String ProStatus;
    //预约状态
    private String OrderStatus;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        // No this. is needed because the field ProductName and the parameter productName differ in
        // case.
        ProductName = productName;
    }

    public String getRegisterName() {
        return RegisterName;
    }

    public void setRegisterName(String registerName) {
        RegisterName = registerName;
    }

    /**
     * The amount is stored as text, and no numeric check is made.
     */
    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public String getManager() {
        return Manager;
    }

    public void setManager(String manager) {
        Manager = manager;
    }

    public String getLinkPhone() {
        return LinkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        LinkPhone = linkPhone;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getProStatus() {
        return ProStatus;
    }

    public void setProStatus(String proStatus) {
        ProStatus = proStatus;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }
}
