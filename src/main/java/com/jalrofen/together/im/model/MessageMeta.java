/*
 * Plain data holder for one chat message: its content string, type, send status, conversation id,
 * mentioned users and sender and receiver ids. No field is checked or given a default.
 */
package com.jalrofen.together.im.model;

import java.util.List;

public class MessageMeta {
    public String content;
    /** 消息类型 */
    public int msgType;
    /** 发送状态 */
    public int status;
    /** 会话id */
    public String conversationId;
    /** @ 用户 */
    public List<String> mentions;
    /** 发起方 */
    public String senderId;
    /** 接受方 */
    public String receiverId;
}
