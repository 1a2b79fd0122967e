/*
 * Six private string fields with no methods, so other Java code can reach them only through
 * reflection.
 */
package com.ralbero.xygangchen.entity;

public class GoodsDetail {
    private String name;
    private String cityFrom;
    private String addressFrom;
    private String cityTo;
    private String addressTo;
    private String weight;
}
