/*
 * Static holder for state shared across the app; both fields stay null and false until assigned,
 * and the private constructor blocks instances.
 */
package com.ralbero.xygangchen.engine;

import com.ralbero.xygangchen.entity.GoodsSubitemInfoEntity;

import java.util.ArrayList;

public class Variable {
	/** 货物信息，发布货源时临时存放货物数据 */
	public static ArrayList<GoodsSubitemInfoEntity> sGoods;
	public static boolean isCommonUsedAddress;

	private Variable() {}
}
