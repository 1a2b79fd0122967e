package com.ralbero.xygangchen.model.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Generated;

/**
 * 收到的推送消息
 */
@Entity
public class MessageBean {
    @Id(autoincrement = true)
    private Long id;
    /** 标题 */
    private String title;
    /** 内容 */
    private String content;
    /** 收到时间（毫秒） */
    private long time;
    private String userId;
    /** 是否已读（点开通知后置为 true） */
    private boolean read;

    @Override
    public String toString() {
        return "MessageBean{id=" + id + ", title='" + title + "', content='" + content
                + "', time=" + time + ", userId='" + userId + "', read=" + read + "}";
    }
    @Generated(hash = 358639791)
    public MessageBean(Long id, String title, String content, long time, String userId,
            boolean read) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
        this.userId = userId;
        this.read = read;
    }
    @Generated(hash = 1588632019)
    public MessageBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getContent() {
        return this.content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public long getTime() {
        return this.time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public boolean getRead() {
        return this.read;
    }
    public void setRead(boolean read) {
        this.read = read;
    }
}
