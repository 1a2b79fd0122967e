/*
 * Serializable record of one saved address, made of a start-point flag, an address code, a
 * detailed address text and an id. Each value has a plain getter and setter, and none of them
 * checks its input.
 */
package com.ralbero.xygangchen.entity;

import java.io.Serializable;

/**
 * 常用地址实体类
 *
 */
public class CommonUsedAddress implements Serializable {

	/** 是否起始点地址  */
	private boolean isStaringPointAddress = true;
	/** 地址代码 */
	private String mAddressCode;
	/** 详细地址 */
	private String mDetailedAddress;
	/**
	 * Null until setAddressId is called; toString then prints it as the text null.
	 */
	private String mAddressId;

	public String getAddressId() {
		return mAddressId;
	}

	public void setAddressId(String mAddressId) {
		this.mAddressId = mAddressId;
	}

	/**
	 * Returns true for a new instance, because the field starts as true rather than the boolean
	 * default of false.
	 */
	public boolean isStaringPointAddress() {
		return isStaringPointAddress;
	}

	public void setStaringPointAddress(boolean isStaringPointAddress) {
		this.isStaringPointAddress = isStaringPointAddress;
	}

	public String getAddressCode() {
		return mAddressCode;
	}

	public void setAddressCode(String mAddressCode) {
		this.mAddressCode = mAddressCode;
	}

	public String getDetailedAddress() {
		return mDetailedAddress;
	}

	public void setDetailedAddress(String mDetailedAddress) {
		this.mDetailedAddress = mDetailedAddress;
	}

	@Override
	public String toString() {
		// Lists all four fields, with the three strings wrapped in single quotes so empty and null
		// values can be told apart.
		return "CommonUsedAddress{" +
                "isStaringPointAddress=" + isStaringPointAddress +
                ", mAddressCode='" + mAddressCode + '\'' +
                ", mDetailedAddress='" + mDetailedAddress + '\'' +
                ", mAddressId='" + mAddressId + '\'' +
                '}';
	}
}
