/*
 * Describes one goods item in a shipment: name, category, weight, unit, origin and destination.
 * Android can pass it between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same nine strings in the same order. The two
 * view-visibility flags are not written, so a copy rebuilt from a parcel has both set to false.
 * otherGoodsType starts as an empty string, while the other strings start as null.
 */
package com.ralbero.xygangchen.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsSubitemInfoEntity implements Parcelable {
	/** 货物名称 */
	private String goodsName;
	/** 货物类型 */
	private String goodsCategoryid;
	/** 总重量 */
	private String goodsWeight;
	/** 起运地城市 */
	private String cityFrom;
	/** 起运地地址  */
	private String addressFrom;
	/** 目的城市 */
	private String cityTo;
	/** 目的地地址 */
	private String addressTo;
	/** 单位 */
	private String unit;
	/** 其他货物类型 */
	private String otherGoodsType = "";
	
	/** 标题视图是否可见 */
	private boolean isTitleViewVisible;
	/** 内容视图是否可见 */
	private boolean isContentViewVisible;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsCategoryid() {
		return goodsCategoryid;
	}

	public void setGoodsCategoryid(String goodsCategoryid) {
		this.goodsCategoryid = goodsCategoryid;
	}

	public String getGoodsWeight() {
		return goodsWeight;
	}

	public void setGoodsWeight(String goodsWeight) {
		this.goodsWeight = goodsWeight;
	}

	public String getAddressFrom() {
		return addressFrom;
	}

	public void setAddressFrom(String addressFrom) {
		this.addressFrom = addressFrom;
	}

	public String getAddressTo() {
		return addressTo;
	}

	public void setAddressTo(String addressTo) {
		this.addressTo = addressTo;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getOtherGoodsType() {
		return otherGoodsType;
	}

	public void setOtherGoodsType(String otherGoodsType) {
		this.otherGoodsType = otherGoodsType;
	}

	public String getCityFrom() {
		return cityFrom;
	}

	public void setCityFrom(String cityFrom) {
		this.cityFrom = cityFrom;
	}

	public String getCityTo() {
		return cityTo;
	}

	public void setCityTo(String cityTo) {
		this.cityTo = cityTo;
	}

	public boolean isTitleViewVisible() {
		return isTitleViewVisible;
	}

	public void setTitleViewVisible(boolean isTitleViewVisible) {
		this.isTitleViewVisible = isTitleViewVisible;
	}

	public boolean isContentViewVisible() {
		return isContentViewVisible;
	}

	public void setContentViewVisible(boolean isContentViewVisible) {
		this.isContentViewVisible = isContentViewVisible;
	}

	/**
	 * Includes the two visibility flags, which do not survive parceling, so toString output can
	 * differ before and after a round trip.
	 */
	@Override
	public String toString() {
		return "GoodsSubitemInfoEntity{" +
				"goodsName='" + goodsName + '\'' +
				", goodsCategoryid='" + goodsCategoryid + '\'' +
				", goodsWeight='" + goodsWeight + '\'' +
				", cityFrom='" + cityFrom + '\'' +
				", addressFrom='" + addressFrom + '\'' +
				", cityTo='" + cityTo + '\'' +
				", addressTo='" + addressTo + '\'' +
				", unit='" + unit + '\'' +
				", otherGoodsType='" + otherGoodsType + '\'' +
				", isTitleViewVisible=" + isTitleViewVisible +
				", isContentViewVisible=" + isContentViewVisible +
				'}';
	}

	/**
	 * Rebuilds an item by reading strings in exactly the order writeToParcel writes them: name,
	 * category, weight, addressFrom, addressTo, unit, otherGoodsType, cityFrom, cityTo. A new
	 * field must be added at the same position on both sides, or every later value shifts into the
	 * wrong field.
	 */
	public static final Creator<GoodsSubitemInfoEntity> CREATOR = new Creator<GoodsSubitemInfoEntity>() {
        @Override
        public GoodsSubitemInfoEntity createFromParcel(Parcel in) {
            GoodsSubitemInfoEntity e = new GoodsSubitemInfoEntity();
            e.goodsName = in.readString();
            e.goodsCategoryid = in.readString();
            e.goodsWeight = in.readString();
            e.addressFrom = in.readString();
            e.addressTo = in.readString();
            e.unit = in.readString();
            // If otherGoodsType was null when written, it reads back as null here, which replaces
            // the empty-string default.
            e.otherGoodsType = in.readString();
            e.cityFrom = in.readString();
            e.cityTo = in.readString();
            return e;
        }

        @Override
        public GoodsSubitemInfoEntity[] newArray(int size) {
            // Allocates an array whose slots are all null; the entries are filled one by one
            // through createFromParcel.
            return new GoodsSubitemInfoEntity[size];
        }
    };

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the parcel layout that CREATOR reads back. cityFrom and cityTo come
		// last, after otherGoodsType, and not next to the address fields.
		dest.writeString(goodsName);
		dest.writeString(goodsCategoryid);
		dest.writeString(goodsWeight);
		dest.writeString(addressFrom);
		dest.writeString(addressTo);
		dest.writeString(unit);
		dest.writeString(otherGoodsType);
		dest.writeString(cityFrom);
		dest.writeString(cityTo);
	}
}
