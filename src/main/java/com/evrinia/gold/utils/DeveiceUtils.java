package com.evrinia.gold.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Checks of the device the app runs on, by what Android reports about it. Each returns true when
 * the device looks like an emulator or fake device (违规), false when it looks like a real phone.
 */
public class DeveiceUtils {

    /**
     * true when the device has no Bluetooth adapter, or its adapter has no name. An adapter whose
     * name the app may not read (no Bluetooth permission) counts as present.
     */
    public static boolean notHasBlueTooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return true;
        }
        try {
            return TextUtils.isEmpty(adapter.getName());
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * true when the device has no light sensor.
     */
    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return true;
        }
        Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return light == null;
    }

    /**
     * true when the Build fields name an emulator or a generic/sdk build, or are missing. A real
     * build's FINGERPRINT has the form brand/product/device:release/id/incremental:type/tags.
     */
    public static boolean isFeatures() {
        String fingerprint = valueOf(Build.FINGERPRINT);
        String model = valueOf(Build.MODEL);
        String manufacturer = valueOf(Build.MANUFACTURER);
        String product = valueOf(Build.PRODUCT);
        String brand = valueOf(Build.BRAND);
        String device = valueOf(Build.DEVICE);
        String hardware = valueOf(Build.HARDWARE);

        if (isMissing(fingerprint) || isMissing(model) || isMissing(manufacturer) || isMissing(product)) {
            return true;
        }
        if (!fingerprint.contains("/") || !fingerprint.contains(":")) {
            return true;
        }
        String fingerprintLower = fingerprint.toLowerCase();
        String modelLower = model.toLowerCase();
        String productLower = product.toLowerCase();
        return fingerprintLower.startsWith("generic")
                || fingerprintLower.startsWith("unknown")
                || fingerprintLower.contains("vbox")
                || fingerprintLower.contains("emulator")
                || modelLower.contains("google_sdk")
                || modelLower.contains("emulator")
                || modelLower.contains("android sdk built for")
                || modelLower.startsWith("sdk")
                || manufacturer.toLowerCase().contains("genymotion")
                || (brand.toLowerCase().startsWith("generic") && device.toLowerCase().startsWith("generic"))
                || productLower.contains("sdk")
                || productLower.contains("emulator")
                || productLower.contains("simulator")
                || productLower.contains("vbox86")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || hardware.contains("vbox86");
    }

    /**
     * true when the system properties say the device runs in QEMU (the Android emulator). When the
     * properties cannot be read, nothing is concluded (false).
     */
    public static boolean checkIsNotRealPhone() {
        if ("1".equals(getSystemProperty("ro.kernel.qemu"))
                || "1".equals(getSystemProperty("ro.boot.qemu"))) {
            return true;
        }
        String hardware = valueOf(getSystemProperty("ro.hardware"));
        if (hardware.contains("goldfish") || hardware.contains("ranchu")) {
            return true;
        }
        // Services that only the emulator's init starts.
        return !TextUtils.isEmpty(getSystemProperty("init.svc.qemud"))
                || !TextUtils.isEmpty(getSystemProperty("init.svc.qemu-props"));
    }

    /**
     * true when the emulator's qemu pipes exist.
     */
    public static boolean checkPipes() {
        String[] pipes = {"/dev/socket/qemud", "/dev/qemu_pipe"};
        for (String pipe : pipes) {
            if (new File(pipe).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isMissing(String value) {
        return value.length() == 0 || Build.UNKNOWN.equalsIgnoreCase(value);
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
