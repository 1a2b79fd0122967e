/*
 * Holds goods details as strings, each with a getter and a setter. checkData adds one flag per
 * filled field into a single number so callers can see which of the four are present.
 */
package com.ralbero.xygangchen.entity;

/**
 * 货物详情
 *
 */
public class GoodsDetailDataEntity {
	private String goods_name;		// 货物名称
	private String goods_weight;	// 货物重量
	private String warehouse_name;	// 发货仓库
	private String warehouse_address;	// 收货仓库

	private String goodsCategoryid;

	public String getGoodsCategoryid() {
		return goodsCategoryid;
	}

	public void setGoodsCategoryid(String goodsCategoryid) {
		this.goodsCategoryid = goodsCategoryid;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_weight() {
		return goods_weight;
	}

	public String getWarehouse_address() {
		return warehouse_address;
	}

	public String getWarehouse_name() {
		return warehouse_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_weight(String goods_weight) {
		this.goods_weight = goods_weight;
	}

	public void setWarehouse_address(String warehouse_address) {
		this.warehouse_address = warehouse_address;
	}

	public void setWarehouse_name(String warehouse_name) {
		this.warehouse_name = warehouse_name;
	}
	
	/**
	 * Each non-empty field adds its own decimal digit: name adds 1, weight 10, warehouse name 100
	 * and warehouse address 1000. Only name and warehouse address filled gives 1001, all filled
	 * gives 1111, and none gives 0. goodsCategoryid is never counted. A null value and an empty
	 * string both count as missing.
	 */
	public int checkData() {
		int result = 0;
		if (goods_name != null && goods_name.length() > 0) {
			result++;
		}
		
		if (goods_weight != null && goods_weight.length() > 0) {
			result += 10;
		}
		
		if (warehouse_name != null && warehouse_name.length() > 0) {
			result += 100;
		}
		
		if (warehouse_address != null && warehouse_address.length() > 0) {
			result += 1000;
		}
		
		return result;
	}
}
