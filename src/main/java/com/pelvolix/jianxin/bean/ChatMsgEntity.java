/*
 * Holds one chat message: sender name, send time and text as strings. A flag tells
 * ChatMsgViewAdapter to use the left layout for received messages (true) or the right one for sent
 * messages (false). The flag defaults to false, so a message whose type is never set is shown as
 * sent.
 */
package com.pelvolix.jianxin.bean;

/**
 * 在线客服 聊天消息实体类
 */
public class ChatMsgEntity {
    //发送者名称
    private String name;
    //发送时间
    private String date;
    //消息内容
    private String message;
    //true：收到的消息（客服），false：自己发送的消息
    private boolean msgType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }
}
