/*
 * Holds one category's id, name and unit and flattens them into a Parcel so the category can
 * travel in an Intent. The protected constructor reads three strings in the same order
 * writeToParcel writes them, and CREATOR calls that constructor to rebuild instances.
 */
package com.ralbero.xygangchen.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 货物品类（goods/category 的 data 数组中的一项）。名为 "其它" 的品类另带自填的货物类型。
 * 经 Intent 以 Parcelable 传递，不能再实现 Serializable。
 */
public class GoodsCategoryEntity implements Parcelable {

    private String _id;
    /** 品类名称 */
    private String name;
    /** 计量单位，如 "吨" */
    private String unit;

    /**
     * No-arg constructor lets JSON.parseArray in GoodsCategroyManager create instances and then
     * fill them through the setters.
     */
    public GoodsCategoryEntity() {
    }

    protected GoodsCategoryEntity(Parcel in) {
        _id = in.readString();
        name = in.readString();
        unit = in.readString();
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents carry no file descriptors.
        return 0;
    }

    /** 写入顺序须与 GoodsCategoryEntity(Parcel) 的读取顺序一致 */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(unit);
    }

    public static final Creator<GoodsCategoryEntity> CREATOR = new Creator<GoodsCategoryEntity>() {
        @Override
        public GoodsCategoryEntity createFromParcel(Parcel in) {
            return new GoodsCategoryEntity(in);
        }

        @Override
        public GoodsCategoryEntity[] newArray(int size) {
            // Allocates an array of nulls of the requested size, which Parcel fills for typed
            // arrays.
            return new GoodsCategoryEntity[size];
        }
    };
}
