/*
 * Device helpers: getDeviceId picks an identifier from a chain of fallbacks, md5 turns a string
 * into a lowercase hex digest, getUniqueId builds an identifier from the lengths of build fields,
 * and getRomTotalSize reports the data partition's capacity through formatSizeBean, which prints a
 * byte count in decimal units.
 */
package com.evrinia.gold.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ut.device.UTDevice;

import java.io.File;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class SystemUtils {
    /**
     * Tries getUtdid first, then the android_id setting, then Build.SERIAL, then getUniqueId,
     * moving to the next source only while the current value is empty.
     */
    public static String getDeviceId(Context context) {
        String deviceId = UTDevice.getUtdid(context);
        Log.d("test",deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.System.getString(context.getContentResolver(),
                    "android_id");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Build.SERIAL;
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = SystemUtils.getUniqueId();
            }
            if (TextUtils.isEmpty(deviceId)) {
                try {

                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);

                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        deviceId = tm.getDeviceId(); // 手机IMEI码
                    }

                    if (deviceId.length() < 10)
                        deviceId = tm.getSubscriberId();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceId;
    }

    /**
     * Hashes the bytes of str in the platform default charset and returns 32 lowercase hex
     * characters, or an empty string if the algorithm is unavailable; a null str throws.
     */
    public static String md5(String str) {
        String md5str = "";
        try {
            MessageDigest m = MessageDigest.getInstance("md5");
            byte[] data = m.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : data) {
                // Masking with 0xff maps a negative byte into 0..255, so byte -1 becomes 255 and
                // prints "ff"; a single hex digit gets a leading zero, so 5 prints "05" and each
                // byte gives two characters.
                int tmp = b & 0xff;
                String tmpStr = Integer.toHexString(tmp);
                if (tmpStr.length() == 1) {
                    sb.append("0").append(tmpStr);
                } else {
                    sb.append(tmpStr);
                }

            }

            md5str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5str;
    }

    /**
     * Returns "35" followed by one digit per build field, its length modulo 10, thirteen digits in
     * all, giving 15 characters; a MODEL of "Pixel 3" (7 characters) adds the digit 7. The leading
     * String makes each int be appended as text, not summed.
     */
    public static String getUniqueId() {
        return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
    }

    public static String getRomTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // getBlockSize and getBlockCount are stored in longs, so the product below is computed in
        // long and a large partition doesn't overflow int.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return formatSizeBean(blockSize * totalBlocks);
    }

    /**
     * Formats a byte count using decimal units.
     *
     * @param size the number of bytes
     * @return the formatted size with its unit
     */
    public static String formatSizeBean(long size) {
        // TB needs the 1000L literal so its product is computed in long; 1000 * 1000 * 1000 still
        // fits in an int.
        long TB = 1000L * 1000 * 1000 * 1000;
        long GB = 1000 * 1000 * 1000;
        long MB = 1000 * 1000;
        long KB = 1000;
        String result;
        String unit;

        DecimalFormat df = new DecimalFormat("0.0");
        // One decimal, truncated by RoundingMode.DOWN: 1,999,999 bytes is 1.999999 MB and prints
        // "1.9MB", not "2.0MB"; 999 prints "999B" and any negative size prints "0B".
        df.setRoundingMode(RoundingMode.DOWN);
        if (size >= TB) {
            result = df.format((double) size / KB / KB / KB / KB);
            unit = "TB";
        } else if (size >= GB) {
            result = df.format((double) size / KB / KB / KB);
            unit = "GB";
        } else if (size >= MB) {
            result = df.format((double) size / KB / KB);
            unit = "MB";
        } else if (size >= KB) {
            result = df.format((double) size / KB);
            unit = "KB";
        } else if (size < 0) {
            result = "0";
            unit = "B";
        } else {
            result = size + "";
            unit = "B";
        }

        return result + unit;
    }

}
