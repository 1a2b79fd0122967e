/*
 * Loads the bundled province/city/district JSON once into a lazily created singleton. Every level
 * goes into one flat map keyed by code, and getName turns a code into its name for display.
 */
package com.ralbero.xygangchen.engine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralbero.xygangchen.R;
import com.ralbero.xygangchen.entity.CityEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 行政区划代码表，数据来自随应用发布的 res/raw/city_data.json（省 → 市 → 区县）。
 * 省、市、区县都以 6 位代码为键放在同一张表里：
 * 省 = 前 2 位 + "0000"，市 = 前 4 位 + "00"，区县 = 完整代码。
 */
public class CityCodeManager {

    private static CityCodeManager mInstance;

    /** 按数据文件中的顺序：每个省之后是它的市，每个市之后是它的区县 */
    private final Map<String, CityEntity> originalCityList = new LinkedHashMap<>();

    private CityCodeManager() {
        // try-with-resources closes the raw stream even when parsing fails.
        try (InputStream in = HuApplication.sharedInstance().getResources()
                .openRawResource(R.raw.city_data)) {
            JSONArray provinces = JSON.parseObject(in, JSONArray.class);
            addAll(provinces);
        } catch (IOException e) {
            // On an IOException the table stays empty, and getName then returns "" for every code.
            e.printStackTrace();
        }
    }

    public static CityCodeManager sharedInstance() {
        if (mInstance == null) {
            mInstance = new CityCodeManager();
        }
        return mInstance;
    }

    /**
     * Recursion is depth-first: a province is added before its children, and each city before its
     * districts, which gives the order described on the map field.
     */
    private void addAll(JSONArray array) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            String code = item.getString("code");
            // A repeated code replaces the entity but keeps its first position in the
            // LinkedHashMap.
            originalCityList.put(code, new CityEntity(code, item.getString("name")));
            JSONArray children = item.getJSONArray("children");
            if (children != null) {
                addAll(children);
            }
        }
    }

    /**
     * 全部省、市、区县，键为 6 位代码
     */
    public Map<String, CityEntity> getOriginalCityList() {
        // The live map is returned, not a copy, so callers share it with getName.
        return originalCityList;
    }

    /**
     * 代码对应的名称（省、市或区县）；代码为 null 或不在表中时返回 ""
     */
    public String getName(String code) {
        CityEntity entity = originalCityList.get(code);
        return entity == null ? "" : entity.getName();
    }
}
