/*
 * Plain holder for one club activity: id, name, picture address and an HTML introduction, all
 * strings. CityClubAllActivityAdapter reads only the name and imageUrl; getters and setters do no
 * checking.
 */
package com.pelvolix.jianxin.dataClass;

/**
 * 同城会活动 实体类
 */
public class CityClubActivity {
    //线上活动id
    private String lineactivityid;
    //活动名称
    private String activityName;
    //活动图片地址
    private String imageUrl;
    //活动介绍（html）
    private String activityIntroduce;

    public String getLineactivityid() {
        return lineactivityid;
    }

    public void setLineactivityid(String lineactivityid) {
        this.lineactivityid = lineactivityid;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActivityIntroduce() {
        return activityIntroduce;
    }

    public void setActivityIntroduce(String activityIntroduce) {
        this.activityIntroduce = activityIntroduce;
    }
}
