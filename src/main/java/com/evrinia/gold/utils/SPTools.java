/*
 * Reads and writes typed values in one private SharedPreferences file named by spFileName, and
 * defines the key names callers use with it. The typed getters and setters look the file up
 * through the given Context, reject a null or empty key, and catch and log exceptions from the
 * preferences calls, so callers get a fallback value or false instead of an exception. Lists and
 * arrays are kept as string sets, which loses order and duplicates, and int arrays round-trip
 * through their decimal strings. Serializable objects go through put and get, which store
 * Java-serialized bytes as Base64 text under the key, and cleanData removes any entry.
 */
package com.evrinia.gold.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * All members are static and no Context is kept in a field; each call looks the preferences file
 * up again through the Context passed in.
 */
public final class SPTools {

    private static final String TAG = "SPTools ";
    /**
     * Names the single preferences file that every method here uses; it is static and not final,
     * so assigning it sends all later calls of this class to another file.
     */
    private static String spFileName = "HuaLaiCamData";
    /**
     * Keys share one namespace in that file and each holds one value of one type; reading a key
     * with a getter of another type makes SharedPreferences throw, which the getters here catch
     * and turn into their fallback value.
     */
    public static final String KEY_NOT_REMIND_FIRMWARE_UPDATE = "not_remind_firmware_update";
    public static final String KEY_NOT_REMIND_SYNC_TIME = "not_remind_sync_time";
    public static final String KEY_PHONE_ID = "phone_uuid";
    public static final String KEY_PREVOIUS_SSID_NAME = "previous_ssid_name";
    public static final String KEY_LIST_MODLE = "list_modle";
    public static final String KEY_SELECTED_RESOLUTION = "key_selected_resolution";
    public static final String KEY_UNREAD_EVENT = "key_unread_event";
    public static final String KEY_UNREAD_NEWS = "key_unread_news";
    public static final String KEY_STORE_AD_DATE = "store_ad_date";
    public static final String KEY_AD_SERVER_NAME = "ad_server_name";
    public static final String KEY_STORE_PROVIDER = "store_provider_list";
    public static final String KEY_ENABLE_FLURRY = "enable_flurry";
    public static final String KEY_MIO_TOKEN_ACCESS = "mio_access_token";
    public static final String KEY_MIO_TOKEN_REFRESH = "mio_refresh_token";
    public static final String KEY_MIO_EXPIRES_IN = "expiresIn";
    public static final String KEY_MIO_TOKEN_CHANGE_TS = "mio_token_change_ts";
    public static final String KEY_MIO_MAC_ALGORITHM = "macAlgorithm";
    public static final String KEY_MIO_MAC_KEY = "macKey";
    public static final String KEY_IS_SHOW_MI_ACCOUNT_ERR = "is_show_mi_account_err";
    public static final String KEY_IS_SHOW_MI_ACCOUNT_ERR_CANCEL = "is_show_mi_account_err_cancel";
    public static final String KEY_AD_BANNER_ONE_DAY_COUNT = "ad_banner_one_day_count";
    public static final String KEY_AD_BANNER_SHOW_COUNT = "ad_banner_show_count";
    public static final String KEY_AD_POP_UP_ONE_DAY_COUNT = "ad_pop_up_one_day_count";
    public static final String KEY_AD_POP_UP_SHOW_COUNT = "ad_pop_up_show_count";
    public static final String KEY_AD_START_PAGE_ONE_DAY_COUNT = "ad_start_page_one_day_count";
    public static final String KEY_AD_START_PAGE_SHOW_COUNT = "ad_start_page_show_count";
    public static final String KEY_CONFIRM_EMAIL = "user_confirm_subscribe_email";
    public static final String KEY_AD_CONFIG_INFO = "ad_config_info";
    public static final String KEY_ADVERTISEMENT = "advertisement";
    public static final String KEY_IS_MI_USER  = "is_mi_user";
    public static final String KEY_HAS_ALARM_SCHEDULE = "has_alarm_schedule"; // is has alarm schedule is enable
    public static final String KEY_ALARM_SCHEDULE_START = "alarm_schedule_start";
    public static final String KEY_ALARM_SCHEDULE_DURATION = "alarm_schedule_duration";
    public static final String KEY_ALARM_SCHEDULE_RESULT = "alarm_schedule_result";
    public static final String KEY_TIMEZONE_CITY = "timezone_city";
    public static final String KEY_CRUISE_POINT = "cruise_point";
    public static final String KEY_ISSUE_FLAG = "issue_flag";
    public static final String KEY_CALIBRATION = "image_calibration";
    public static final String KEY_NOT_STABLE_TIP = "app_net_not_stable_tip";
    public static final String KEY_LAST_OFFESET = "key_last_offset";
    public static final String KEY_LAST_POSITION = "key_last_position";
    public static final String KEY_TESTCODE = "test_code";
    public static final String KEY_LAST_HUMITURE_DATA = "last_humiture_data";
    public static final String  KEY_VIDEO_VOICE = "video_voice";
    public static final String KEY_ALARM_VOICE = "video_alarm_voice";
    public static final String KEY_VIEW_H = "video_view_ver_height";
    public static final String KEY_WINDOW_H = "window_ver_height";
    public static final String KEY_WINDOW_W = "window_ver_width";
    public static final String KEY_SHARING_INVITATION = "key_sharing_invitation";
    public static final String KEY_ROTATE_SPEED = "rotate_speed";
    public static final String KEY_UNREAD_SHARE_MSG = "unread_share_msg";
    public static final String KEY_DEVICE_ACTION = "device_action";
    public static final String KEY_ENABLE_HARD_DECODER = "hardware_decoder";
    public static final String KEY_WYZE_TOKEN_ACCESS = "wyze_access_token";
    public static final String KEY_WYZE_TOKEN_REFRESH = "wyze_refresh_token";
    public static final String KEY_TOKEN_ACCESS = "access_token";
    public static final String KEY_TOKEN_REFRESH = "refresh_token";
    public static final String KEY_WYZE_MI_USERID = "wyze_mio_userid";
    public static final String KEY_WYZE_LAST_MAC_ALARM_TS = "wyze_last_mac_alarm_ts";
    public static final String KEY_WYZE_LAST_SHARE_MESSAGE_TS = "wyze_last_share_message_ts";
    public static final String KEY_UPDATE_VERSION = "key_update_version";
    public static final String KEY_WYZE_SUBSCRIBE_TO_NEWS = "wyze_subscribe_to_news";
    public static final String KEY_TOKEN_NOTIFICATION = "push_token";
    public static final String KEY_USEREMAIL = "user_email";
    public static final String KEY_USER_PASSWORD = "user_password";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_NICKNAME = "user_nickname";
    public static final String KEY_SET_PHONE_INFO = "set_phone_info";
    public static final String KEY_SERVER_NAME = "server_name";
    public static final String KEY_WYZE_LAST_UNREAD_TS = "wyze_last_unread_ts";
    public static final String KEY_OPEN_HOT_KEY = "hot_key_is_open";

    public static final String KEY_SHOW_GUIDE_MAIN_ACT = "show_guide_main_act";
    public static final String KEY_SHOW_GUIDE_TIMELAPSE = "show_guide_timelapse";
    public static final String KEY_SHOW_GUIDE_PLAYBACK = "show_guide_playback";
    public static final String KEY_SHOW_GUIDE_RESET_CAMERA = "show_guide_reset_camera";
    public static final String KEY_SHOW_GUIDE_DEVICE_LIST = "show_guide_device_list";
    public static final String KEY_SHOW_GUIDE_SET_CRUISE_PST = "show_guide_set_cruise_pst";

    /**
     * Returns the stored string, or defaultValue when the key has no entry. It returns an empty
     * string, not defaultValue, when the key is null or empty or the read throws, for example
     * because the key holds a non-string value.
     */
    public static String getStringValue(Context context, String k, String defaultValue) {
        String value = "";
        if (k != null && !k.equals("")) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                value = sp.getString(k, defaultValue);
            } catch (Exception e) {
                Log.e(TAG, "getStringValue error: " + e.getMessage());
            }
        }
        return value;
    }

    /**
     * Stores v trimmed, so "  cam 1 " is saved as "cam 1"; a null or empty key or a null value
     * writes nothing and returns false.
     */
    public static boolean setStringValue(Context context, String k, String v) {
        boolean isSuccess = false;

        if (k != null && !k.equals("") && v != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                Editor editor = sp.edit();
                editor.putString(k, v.trim());
                // apply() updates the in-memory map at once and writes to disk in the background,
                // so true means the change was queued, not that the disk write finished.
                editor.apply();
                isSuccess = true;
            } catch (Exception e) {
                Log.e(TAG, "setStringValue error: " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike; for such a key the method returns false whatever
     * defaultValue is, so a caller passing true as default still gets false.
     */
    public static boolean getBooleanValue(Context context, String k, boolean defaultValue) {
        boolean value = false;

        if (!TextUtils.isEmpty(k)) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                value = sp.getBoolean(k, defaultValue);
            } catch (Exception e) {
                Log.e(TAG, "getBooleanValue error :" + e.getMessage());
            }
        }

        return value;
    }

    /**
     * Same contract as setStringValue: false for a null or empty key, otherwise the write is
     * queued with apply() and true is returned.
     */
    public static boolean setBooleanValue(Context context, String k, boolean v) {
        boolean isSuccess = false;
        if (k != null && !k.equals("")) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                Editor editor = sp.edit();
                editor.putBoolean(k, v);
                editor.apply();
                isSuccess = true;
            } catch (Exception e) {
                Log.e(TAG, "getStringValue error: " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Fallbacks differ by case: defaultInt for a missing key, but -1 for a null or empty key or a
     * failed read, so those cases look the same as a stored -1.
     */
    public static int getIntValue(Context context, String k, int defaultInt) {
        int value = -1;
        if (k != null && !k.equals("")) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                value = sp.getInt(k, defaultInt);
            } catch (Exception e) {
                Log.e(TAG, "getIntValue error:" + e.getMessage());
            }
        }
        return value;
    }

    public static boolean setIntValue(Context context, String k, int v) {
        boolean isSuccess = false;
        if (k != null && !k.equals("")) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                Editor editor = sp.edit();
                editor.putInt(k, v);
                editor.apply();
                isSuccess = true;
            } catch (Exception e) {
                Log.e(TAG, "getStringValue error: " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Pairs with getLongValue, which takes no default and reads a missing entry as 0.
     */
    public static boolean setLongValue(Context context, String k, long v) {
        boolean isSuccess = false;
        if (k != null && !k.equals("")) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                Editor editor = sp.edit();
                editor.putLong(k, v);
                editor.apply();
                isSuccess = true;
            } catch (Exception e) {
                Log.e(TAG, "getStringValue error: " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns a boxed Long that is never null: 0 for a missing key, a null or empty key, or a read
     * that throws, so a stored 0 and an absent entry can't be told apart.
     */
    public static Long getLongValue(Context context, String k) {
        Long value  = 0l;
        if (k != null && !k.equals("")) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                value = sp.getLong(k, 0);
            } catch (Exception e) {
                Log.e(TAG, "getStringValue error: " + e.getMessage());
            }
        }


        return value;
    }

    public static boolean setFloatValue(Context context, String k, float v) {
        boolean isSuccess = false;
        if (k != null && !k.equals("")) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                Editor editor = sp.edit();
                editor.putFloat(k, v);
                editor.apply();
                isSuccess = true;
            } catch (Exception e) {
                Log.e(TAG, "getStringValue error: " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Like getLongValue, returns a non-null Float, with 0.0 for every fallback case.
     */
    public static Float getFloatValue(Context context, String k) {
        Float value  = 0.0f;
        if (k != null && !k.equals("")) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                value = sp.getFloat(k, 0.0f);
            } catch (Exception e) {
                Log.e(TAG, "getStringValue error: " + e.getMessage());
            }
        }


        return value;
    }

    /**
     * Stores the list as a string set.
     */
    public static boolean setStringArray(Context context, String k, ArrayList<String> v) {
        boolean isSuccess = false;
        // A null or empty list returns false and leaves any earlier set under the key unchanged,
        // so an empty set can't be stored through this method.
        if (k != null && !k.equals("") &&
                v != null && v.size() != 0) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                // Copying into a HashSet drops duplicates and order: ["b", "a", "b"] is saved as
                // the set {"a", "b"} in no fixed order.
                Set<String> hs = new HashSet<>();
                for (int o = 0; o < v.size(); o++) {
                    hs.add(v.get(o));
                }
                Editor editor = sp.edit();
                editor.putStringSet(k, hs);
                editor.apply();
                isSuccess = true;
            } catch (Exception e) {
                Log.e(TAG, "setStringArray error: " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns null for an empty key, the default's elements when the key is missing, and an empty
     * list when the read fails.
     */
    public static ArrayList<String> getStringArray(Context context, String k,
                                                   ArrayList<String> defaultValue) {
        // Stays null only for a null or empty key; any other key yields a list.
        ArrayList<String> arr = null;
        if (k != null && !k.equals("")) {
            // getStringSet takes a Set as its default, so the list default is copied into one;
            // duplicates in defaultValue collapse and the returned list follows set iteration
            // order, not the default's order.
            Set<String> set = new HashSet<>(); // need set default
            if (defaultValue != null) {
                set.addAll(defaultValue);
            }

            arr = new ArrayList<>();

            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);

                // The loop copies the set into a new list, so callers can change the result
                // without touching the set SharedPreferences returned.
                for (String o : sp.getStringSet(k, set)) {
                    arr.add(o);
                }
            } catch (Exception e) {
                Log.e(TAG, "getStringArray error: " + e.getMessage());
            }
        }
        return arr;
    }

    /**
     * Returns null for a null or empty key or when the read throws; otherwise an array of the
     * stored set, or of the default's distinct elements when the key is missing. defaultValue must
     * not be null, because Collections.addAll runs before the try block.
     */
    public static String[] getStringArray(Context context, String k, String[] defaultValue) {
        String[] arr = null;
        if (k != null && !k.equals("")) {
            Set<String> set;

            set = new HashSet<>();
            Collections.addAll(set, defaultValue);

            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                // The array is sized from the set before filling, so index stays in bounds; a
                // default of {"x", "y", "x"} gives a two-element array in set order.
                Set<String> spStringSet = sp.getStringSet(k, set);
                arr = new String[spStringSet.size()];

                int index = 0;
                for (String o : spStringSet) {
                    arr[index] = o;
                    index++;
                }
            } catch (Exception e) {
                Log.e(TAG, "getStringArray error: " + e.getMessage());
            }

        }
        return arr;
    }

    /**
     * Same rules as the list overload: null or zero-length input returns false and writes nothing,
     * and repeated elements collapse in the set.
     */
    public static boolean setStringArray(Context context, String k, String[] v) {
        boolean isSuccess = false;
        if (k != null && !k.equals("") &&
                v != null && v.length != 0) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                Set<String> set = new HashSet<>();
                Collections.addAll(set, v);

                Editor editor = sp.edit();
                editor.putStringSet(k, set);
                editor.apply();
                isSuccess = true;
            } catch (Exception e) {
                Log.e(TAG, "setStringArray error: " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Each int is stored as its decimal string, so {3, -1, 3} is saved as the set {"3", "-1"};
     * order and repeats are not kept, and getIntArray parses the strings back.
     */
    public static boolean setIntArray(Context context, String k, int[] v) {
        boolean isSuccess = false;
        if (k != null && !k.equals("") && v != null && v.length != 0) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                Set<String> set = new HashSet<>();
                for (int aV : v) {
                    set.add(String.valueOf(aV));
                }

                Editor editor = sp.edit();
                editor.putStringSet(k, set);
                editor.apply();
                isSuccess = true;
            } catch (Exception e) {
                Log.e(TAG, "setIntArray error: " + e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Returns null for a null or empty key; otherwise the stored or default numbers in set order.
     * defaultValue must not be null, since it is iterated before the try block.
     */
    public static int[] getIntArray(Context context, String k, int[] defaultValue) {
        int[] arr = null;
        if (k != null && !k.equals("")) {
            Set<String> set = new HashSet<>(); // need set default

            set = new HashSet<>();
            for (int aDefaultValue : defaultValue) {
                set.add(String.valueOf(aDefaultValue));
            }

            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                Set<String> spStringSet = sp.getStringSet(k, set);
                arr = new int[spStringSet.size()];

                Log.e(TAG, "getIntArray stringSet.size(): " + spStringSet.size());
                int index = 0;
                for (String o : spStringSet) {
                    // An element that Integer.parseInt rejects throws NumberFormatException,
                    // caught below; the array already allocated is then returned with its unfilled
                    // slots left at 0.
                    arr[index] = Integer.parseInt(o);
                    index++;
                }
            } catch (Exception e) {
                Log.e(TAG, "getIntArray error: " + e.getMessage());
            }
        }
        return arr;
    }

    /**
     * Returns false for a null or empty key, a null object, or any exception during writing, such
     * as NotSerializableException when a field of the object can't be serialized; the exception is
     * printed, not rethrown.
     */
    private static boolean put(Context context, String k, Object object) throws IOException {
        boolean isSucceed = false;
        if (k != null && !k.equals("") && object != null) {
            try {
                //save Object to sp
                SharedPreferences sp = context.getSharedPreferences(spFileName,
                        Activity.MODE_PRIVATE);
                Editor editor = sp.edit();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(object);
                // Base64 turns the serialized bytes into ASCII text that fits a string preference;
                // get decodes it with the same DEFAULT flag.
                String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                baos.close();
                oos.close();
                editor.putString(k, objectVal);
                // commit() writes to disk synchronously on the calling thread, unlike the apply()
                // used by the typed setters.
                editor.commit();
                isSucceed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSucceed;
    }

    /**
     * Reverses put: a missing or empty string gives null, otherwise the text is Base64-decoded and
     * deserialized. Decoding, stream and class-lookup errors propagate to the caller, and
     * getString throws if the key holds a value of another type.
     */
    private static Object get(Context context, String k) throws IOException, ClassNotFoundException {
        Object result = null;
        SharedPreferences sp = context.getSharedPreferences(spFileName,
                Activity.MODE_PRIVATE);
        String value = sp.getString(k, "");
        if (TextUtils.isEmpty(value)) return null;
        byte[] val = value.getBytes();
        byte[] objectVal = Base64.decode(val, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(objectVal);
        ObjectInputStream ois = new ObjectInputStream(bais);
        result = ois.readObject();
        bais.close();
        ois.close();

        return result;
    }

    /**
     * Exceptions from put are caught and printed and put's boolean result is dropped, so callers
     * can't tell whether the object was stored.
     */
    public static <T extends Serializable> void putObject(Context c, String k, T v) {
        try {
            put(c, k, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key has no entry or an empty string, or when reading or deserializing
     * fails. The cast to T is unchecked, so an object of another class passes here and the
     * ClassCastException appears where the caller assigns the result.
     */
    public static <T extends Serializable> T getObject(Context c, String k) {
        T object = null;
        try {
            object = (T) get(c, k);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Removes the entry whatever its type, including objects from putObject and sets from the
     * array setters; the removal is queued with apply().
     */
    public static void cleanData(Context context, String k) {
        SharedPreferences sp = context.getSharedPreferences(spFileName,
                Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.remove(k);
        editor.apply();
    }


}
