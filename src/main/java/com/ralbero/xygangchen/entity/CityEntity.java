/*
 * Immutable pair of region code and name, fixed by the constructor; with no setters, a change
 * needs a new instance.
 */
package com.ralbero.xygangchen.entity;

/**
 * 行政区划（省、市、区县），codeId 为 6 位行政区划代码。
 */
public class CityEntity {

    private String codeId;
    private String name;

    public CityEntity(String codeId, String name) {
        this.codeId = codeId;
        this.name = name;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getName() {
        return name;
    }
}
