/*
 * Holds one order as the UI shows it: its route, times, status, prices, payment state and goods,
 * plus the nested DistanceBean and Goods records. Values go in through setters and come out
 * through getters, stored as given with no checks or conversions. The only logic is toString.
 * Times come in two forms: publishTime, deliverTime, expireTime and bidTime are longs, while
 * finishTime and prmTime are strings, so a caller must handle each as its own type. Numeric fields
 * read 0 until set, except receiveMoneyTime, which reads -1.
 */
package com.ralbero.xygangchen.entity;

import java.util.List;

/**
 * 简单订单信息类，保存 UI 交互的订单信息
 *
 */
public class SimpleOrderInfoEntity {

	/** 订单编号 */
	private String orderNo;
	/** 发布时间 */
	private long publishTime;
	/** 送货时间 */
	private long deliverTime;
	/** 状态 */
	private int status;
	/** 起运地省份 */
	private String provinceFrom;
	/** 目的地省份 */
	private String provinceTo;
	/** 起运地城市 */
	private String cityFrom;
	/** 目的地城市 */
	private String cityTo;
	/**
	 * The district pair extends the province and city pairs above, one level finer for the origin
	 * and the destination. Like them, it is plain text and is stored without checks.
	 */
	private String districtFrom;
	private String districtTo;
	/**
	 * Stored and returned as given through get_id and set_id, and printed by toString next to
	 * orderNo as a separate value.
	 */
	private String _id;
	/** 货物件数 */
	private int goodsCnt;
	/** 总重量 */
	private float totalWeight;
	/** 上门下货 */
	private String pickupDrop;
	/** 截止时间 */
	private long expireTime;
	/** 实际总运费 */
	private double realTotalMoney;
	/** 竞价价格 */
	private float bidPrice;
	/** 竞价价格类型 */
	private int bidPriceType;
	/** 竞价时间 */
	private long bidTime;
	/** 支付状态 */
	private int payedStatus;
	/** 货物名称，每种货物一项 */
	private List<String> goodsName;
	/** 完成时间 */
	private String finishTime;
	/** 收款时间 */
	private int receiveMoneyTime = -1;
	/** 取消原因 */
	private String reason;
	/** 距离信息，列表未返回时为 null */
	private DistanceBean distance;
	/** 货物明细 */
	private List<Goods> goods;
	
	/**
	 * Both are Boolean wrappers, so an object that was never set holds null here rather than
	 * false, unlike the primitive isReceivedReceipt below.
	 */
	private Boolean freightOrder;
	private Boolean showPay;
	/** 货源到期时间 */
	private String prmTime;
	/** 是否收到回单 */
	private boolean isReceivedReceipt;

	/**
	 * Returns the wrapper as stored. Assigning the result to a boolean, or testing it in an if,
	 * throws NullPointerException when showPay was never set.
	 */
	public Boolean getShowPay() {
		return showPay;
	}

	public void setShowPay(Boolean showPay) {
		this.showPay = showPay;
	}

	/**
	 * As with getShowPay, this can return null. A caller that needs a yes or no should test
	 * Boolean.TRUE.equals(getFreightOrder()).
	 */
	public Boolean getFreightOrder() {
		return freightOrder;
	}

	public void setFreightOrder(Boolean freightOrder) {
		this.freightOrder = freightOrder;
	}

	/**
	 * The accessor pair names the bean property receivedReceipt, not isReceivedReceipt, because
	 * the getter starts with "is" and the setter drops it.
	 */
	public boolean isReceivedReceipt() {
		return isReceivedReceipt;
	}

	public void setReceivedReceipt(boolean isReceivedReceipt) {
		this.isReceivedReceipt = isReceivedReceipt;
	}

	public String getPrmTime() {
		return prmTime;
	}

	public void setPrmTime(String prmTime) {
		this.prmTime = prmTime;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that edits it also changes this
	 * order's goodsName. The result is null if the list was never set.
	 */
	public List<String> getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(List<String> goodsName) {
		this.goodsName = goodsName;
	}

	public DistanceBean getDistance() {
		return distance;
	}

	public void setDistance(DistanceBean distance) {
		this.distance = distance;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	
	public int getPayedStatus() {
		return payedStatus;
	}

	public void setPayedStatus(int payedStatus) {
		this.payedStatus = payedStatus;
	}

	/**
	 * The real total is a double while bidPrice is a float. Comparing them directly mixes
	 * precisions: a bid of 0.1f widens to about 0.10000000149, not 0.1.
	 */
	public double getRealTotalMoney() {
		return realTotalMoney;
	}

	public void setRealTotalMoney(double realTotalMoney) {
		this.realTotalMoney = realTotalMoney;
	}
	
	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	
	public long getDeliverTime() {
		return deliverTime;
	}

	public void setDeliverTime(long deliverTime) {
		this.deliverTime = deliverTime;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getProvinceFrom() {
		return provinceFrom;
	}

	public void setProvinceFrom(String provinceFrom) {
		this.provinceFrom = provinceFrom;
	}

	public String getProvinceTo() {
		return provinceTo;
	}

	public void setProvinceTo(String provinceTo) {
		this.provinceTo = provinceTo;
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

	public String getDistrictFrom() {
		return districtFrom;
	}

	public void setDistrictFrom(String districtFrom) {
		this.districtFrom = districtFrom;
	}

	public String getDistrictTo() {
		return districtTo;
	}

	public void setDistrictTo(String districtTo) {
		this.districtTo = districtTo;
	}
	
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
	
	public int getGoodsCnt() {
		return goodsCnt;
	}

	public void setGoodsCnt(int goodsCnt) {
		this.goodsCnt = goodsCnt;
	}

	public float getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(float totalWeight) {
		this.totalWeight = totalWeight;
	}
	
	public String getPickupDrop() {
		return pickupDrop;
	}

	public void setPickupDrop(String pickupDrop) {
		this.pickupDrop = pickupDrop;
	}
	
	public float getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(float bidPrice) {
		this.bidPrice = bidPrice;
	}

	public int getBidPriceType() {
		return bidPriceType;
	}

	public void setBidPriceType(int bidPriceType) {
		this.bidPriceType = bidPriceType;
	}
	
	public long getBidTime() {
		return bidTime;
	}

	public void setBidTime(long bidTime) {
		this.bidTime = bidTime;
	}
	
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Reads -1 until setReceiveMoneyTime is called, because the field starts at -1 rather than the
	 * default 0. A caller can therefore tell "never set" from a stored 0, as long as the real
	 * values are never -1.
	 */
	public int getReceiveMoneyTime() {
		return receiveMoneyTime;
	}

	public void setReceiveMoneyTime(int receiveMoneyTime) {
		this.receiveMoneyTime = receiveMoneyTime;
	}

	@Override
	public String toString() {
		// Covers every field except freightOrder, showPay, distance and goods. A new field shows up
		// here only if it is added to this list.
		return "SimpleOrderInfoEntity{" +
				"orderNo='" + orderNo + '\'' +
				", publishTime=" + publishTime +
				", deliverTime=" + deliverTime +
				", status=" + status +
				", provinceFrom='" + provinceFrom + '\'' +
				", provinceTo='" + provinceTo + '\'' +
				", cityFrom='" + cityFrom + '\'' +
				", cityTo='" + cityTo + '\'' +
				", districtFrom='" + districtFrom + '\'' +
				", districtTo='" + districtTo + '\'' +
				", _id='" + _id + '\'' +
				", goodsCnt=" + goodsCnt +
				", totalWeight=" + totalWeight +
				", pickupDrop='" + pickupDrop + '\'' +
				", expireTime=" + expireTime +
				", realTotalMoney=" + realTotalMoney +
				", bidPrice=" + bidPrice +
				", bidPriceType=" + bidPriceType +
				", bidTime=" + bidTime +
				", payedStatus=" + payedStatus +
				", goodsName=" + goodsName +
				", finishTime='" + finishTime + '\'' +
				", receiveMoneyTime=" + receiveMoneyTime +
				", prmTime='" + prmTime + '\'' +
				", isReceivedReceipt=" + isReceivedReceipt +
				", reason='" + reason + '\'' +
				'}';
	}

	/** 距离信息（distance 对象） */
	public static class DistanceBean {
		/** 距离文本 */
		private String distance;
		/** 行驶时长 */
		private String duration;
		/** 起点经纬度 */
		private String lat_lng_from;
		/** 终点经纬度 */
		private String lat_lng_to;

		/**
		 * Returns the distance text exactly as it was set, or null if it was never set.
		 */
		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public void setLat_lng_from(String lat_lng_from) {
			this.lat_lng_from = lat_lng_from;
		}

		public void setLat_lng_to(String lat_lng_to) {
			this.lat_lng_to = lat_lng_to;
		}
	}

	/** 一项货物（goods 数组中的一项） */
	public static class Goods {
		/** 提货地址 */
		private String addressFrom;
		/** 卸货地址 */
		private String addressTo;
		/** 数量 */
		private int count;
		/** 货物类型 */
		private String goodsType;

		/**
		 * Each Goods setter stores its argument unchanged: addresses may be null and count may be
		 * zero or negative, with nothing here to reject it.
		 */
		public void setAddressFrom(String addressFrom) {
			this.addressFrom = addressFrom;
		}

		public void setAddressTo(String addressTo) {
			this.addressTo = addressTo;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setGoodsType(String goodsType) {
			this.goodsType = goodsType;
		}
	}
}
