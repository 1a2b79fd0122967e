package com.ralbero.xygangchen.model.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Generated;

/**
 * 询价历史记录（在线询价与语音询价）
 */
@Entity
public class HistoricalInquiry {
    @Id(autoincrement = true)
    private Long id;
    /** 询价时间（毫秒） */
    private long inquiryTime;
    /** 询价方式：447 在线询价，309 语音询价 */
    private int type;
    private String userId;
    /** 起点区县代码 */
    private String startPointCode;
    private String startPointCity;
    private String startPointDistrict;
    /** 终点区县代码 */
    private String endCode;
    private String endCity;
    private String endDistrict;
    /** 货物名称 */
    private String goodsName;
    /** 重量（吨） */
    private String weight;
    /** 录音时长（毫秒） */
    private int duration;
    /** 录音文件路径 */
    private String path;

    @Override
    public String toString() {
        return "HistoricalInquiry{id=" + id + ", inquiryTime=" + inquiryTime + ", type=" + type
                + ", userId='" + userId + "', startPointCode='" + startPointCode
                + "', startPointCity='" + startPointCity
                + "', startPointDistrict='" + startPointDistrict + "', endCode='" + endCode
                + "', endCity='" + endCity + "', endDistrict='" + endDistrict
                + "', goodsName='" + goodsName + "', weight='" + weight + "', duration=" + duration
                + ", path='" + path + "'}";
    }
    @Generated(hash = 501495804)
    public HistoricalInquiry(Long id, long inquiryTime, int type, String userId,
            String startPointCode, String startPointCity, String startPointDistrict, String endCode,
            String endCity, String endDistrict, String goodsName, String weight, int duration,
            String path) {
        this.id = id;
        this.inquiryTime = inquiryTime;
        this.type = type;
        this.userId = userId;
        this.startPointCode = startPointCode;
        this.startPointCity = startPointCity;
        this.startPointDistrict = startPointDistrict;
        this.endCode = endCode;
        this.endCity = endCity;
        this.endDistrict = endDistrict;
        this.goodsName = goodsName;
        this.weight = weight;
        this.duration = duration;
        this.path = path;
    }
    @Generated(hash = 1867754493)
    public HistoricalInquiry() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getInquiryTime() {
        return this.inquiryTime;
    }
    public void setInquiryTime(long inquiryTime) {
        this.inquiryTime = inquiryTime;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getStartPointCode() {
        return this.startPointCode;
    }
    public void setStartPointCode(String startPointCode) {
        this.startPointCode = startPointCode;
    }
    public String getStartPointCity() {
        return this.startPointCity;
    }
    public void setStartPointCity(String startPointCity) {
        this.startPointCity = startPointCity;
    }
    public String getStartPointDistrict() {
        return this.startPointDistrict;
    }
    public void setStartPointDistrict(String startPointDistrict) {
        this.startPointDistrict = startPointDistrict;
    }
    public String getEndCode() {
        return this.endCode;
    }
    public void setEndCode(String endCode) {
        this.endCode = endCode;
    }
    public String getEndCity() {
        return this.endCity;
    }
    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }
    public String getEndDistrict() {
        return this.endDistrict;
    }
    public void setEndDistrict(String endDistrict) {
        this.endDistrict = endDistrict;
    }
    public String getGoodsName() {
        return this.goodsName;
    }
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
    public String getWeight() {
        return this.weight;
    }
    public void setWeight(String weight) {
        this.weight = weight;
    }
    public int getDuration() {
        return this.duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public String getPath() {
        return this.path;
    }
    public void setPath(String path) {
        this.path = path;
    }
}
