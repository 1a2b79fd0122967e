package com.ralbero.xygangchen.entity.event;

/**
 * EventBus 事件：收到一条推送消息并已存入数据库。
 */
public class NotificationBean {
}
