/*
 * Immutable pair of a formatted number string and its unit label, produced by
 * FileSizeFormatter.convert and joined back together by its format method.
 */
package com.jalterel.catdrive.core.model;

public class SizeDisplay {
    private String value;//具体容量数值
    private String unit;//容量单位（TB\GB\MB\KB\B）

    public SizeDisplay(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
