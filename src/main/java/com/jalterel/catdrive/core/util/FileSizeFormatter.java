/*
 * Turns byte counts into short human-readable sizes, using decimal units (1 KB = 1000 bytes) and
 * one truncated decimal place. convert picks the unit and returns the value and unit separately,
 * and format concatenates them; for example, 1536000 becomes "1.5MB".
 */
package com.jalterel.catdrive.core.util;

import com.jalterel.catdrive.core.model.SizeDisplay;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FileSizeFormatter {
    /**
     * This formatter is shared and mutable: convert sets its rounding mode on every call, and any
     * other user of this public field sees that mode.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * 将字节转换为KB、MB、GB、TB
     */
    public static String format(long sizeByte) {
        SizeDisplay sizeDisplay = convert(sizeByte);
        return sizeDisplay.getValue() + sizeDisplay.getUnit();
    }

    /**
     * 将字节转换为KB、MB、GB、TB
     */
    public static SizeDisplay convert(long sizeByte) {
        String size;
        String unit;
        // DOWN truncates rather than rounds: 1999999 bytes gives 1.999999, shown as "1.9" MB, not
        // "2.0".
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        //内存大小>=1T
        if(sizeByte >= 1000000000000L) {
            size = decimalFormat.format(sizeByte / 1000.0 / 1000.0 / 1000.0 / 1000.0);
            unit = "TB";
        } else if(sizeByte >= 1000000000L) {
            size = decimalFormat.format(sizeByte / 1000.0 / 1000.0 / 1000.0);
            unit = "GB";
        } else if(sizeByte >= 1000000L) {
            size = decimalFormat.format(sizeByte / 1000.0 / 1000.0);
            unit = "MB";
        } else if(sizeByte >= 1000L){
            size = decimalFormat.format(sizeByte / 1000.0);
            unit = "KB";
        } else if (sizeByte < 0){
            size = "0";
            unit = "B";
        } else {
            // Below 1000 bytes the count is shown as a whole number with no decimal, so 999 gives
            // "999" B.
            size = ""   + sizeByte;
            unit = "B";
        }

        return new SizeDisplay(size, unit);
    }

}
