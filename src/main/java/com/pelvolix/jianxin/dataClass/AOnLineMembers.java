/*
 * Plain holder for one team's details: four text fields and an int type, each read and written
 * through a direct getter and setter with no checks, so nulls and any int pass through unchanged.
 */
package com.pelvolix.jianxin.dataClass;

/**
 * 在线成员信息 实体类
 */
public class AOnLineMembers {
    //团队负责人
    private String membersManagerName;
    //团队预留电话
    private String membersPhone;
    //团队简介
    private String membersIntroduce;
    //头像
    private String membersHeadImage;
    //团队类型
    private int type;

    /**
     * type is a primitive int, so a new object reports 0 here until setType is called, whereas the
     * text getters return null.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMembersManagerName() {
        return membersManagerName;
    }

    public void setMembersManagerName(String membersManagerName) {
        this.membersManagerName = membersManagerName;
    }

    public String getMembersPhone() {
        return membersPhone;
    }

    public void setMembersPhone(String membersPhone) {
        this.membersPhone = membersPhone;
    }

    public String getMembersIntroduce() {
        return membersIntroduce;
    }

    public void setMembersIntroduce(String membersIntroduce) {
        this.membersIntroduce = membersIntroduce;
    }

    public String getMembersHeadImage() {
        return membersHeadImage;
    }

    public void setMembersHeadImage(String membersHeadImage) {
        this.membersHeadImage = membersHeadImage;
    }
}
