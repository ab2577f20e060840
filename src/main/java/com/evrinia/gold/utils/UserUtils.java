/*
 * Stores the logged-in user's id, token, place and two JSON dictionaries as strings in one private
 * preferences file, through a single lazily created SharedPreferences shared by all methods.
 * Writes use commit(), so they finish on the calling thread, and JSON values are saved as text and
 * parsed again on each read.
 */
package com.evrinia.gold.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.evrinia.gold.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtils {
    /**
     * Public and not final, but read only when sharedPreferences is first created, so changing it
     * later has no effect.
     */
    public static String CONFIG = "share_data";
    /**
     * Created on the first saveString or getString call from the application instance and reused
     * afterwards; both paths open the same file name.
     */
    private static SharedPreferences sharedPreferences = null;
    private static final String LOGIN_USER_INFO = "Login_User_Info";
    private static final String LOGIN_USER_Token = "LOGIN_USER_Token";
    private static final String CONSOLE_PLACE = "CONSOLE_PLACE";
    private static final String CONSOLE_INFO = "CONSOLE_INFO";
    private static final String CONSOLE_Mine_INFO = "CONSOLE_Mine_INFO";

    public static final String GoldHeader = "GoldHeader";
    public static final String GoldSessiopn = "GoldSessiopn";
    public static final String GoldToken = "GoldToken";
    public static final String GoldUserName = "GoldUserName";
    public static final String GoldUserPhone = "GoldUserPhone";


    public static void saveString(String key, String value) {

        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getSharedPreferences(CONFIG, MODE_PRIVATE);
        }

        // commit() blocks until the write reaches disk; putting a null value removes the key,
        // which is how clsUserData clears entries.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        if (sharedPreferences == null) {
            sharedPreferences = MyApplication.getInstance().getApplicationContext().getSharedPreferences(CONFIG, MODE_PRIVATE);
        }

        return sharedPreferences.getString(key, defValue);
    }

    public static String getUserId() {
        return getString(LOGIN_USER_INFO, "");
    }

    public static void setUserId(String userId) {
        saveString(LOGIN_USER_INFO, userId);
    }

    public static String getToken() {
        return getString(LOGIN_USER_Token, "");
    }

    public static void setToken(String userToken) {
        saveString(LOGIN_USER_Token, userToken);
    }

    public static String getUserPlace() {
        return getString(CONSOLE_PLACE, "");
    }

    public static void setUserPlace(String place) {
        saveString(CONSOLE_PLACE, place);
    }

    /**
     * Returns null when nothing is stored; a stored string that isn't valid JSON throws
     * JSONException to the caller.
     */
    public static JSONObject getConsoleDic() throws JSONException {
        String info = getString(CONSOLE_INFO, "");
        if (info == null || info.length() <= 0)
            return null;
        else
            return new JSONObject(info);
    }

    /**
     * dic must not be null, since toString is called on it.
     */
    public static void setConsoleDic(JSONObject dic) {
        saveString(CONSOLE_INFO, dic.toString().trim());
    }

    public static JSONObject getConsoleMineDic() throws JSONException {
        String info = getString(CONSOLE_Mine_INFO, "");
        if (info == null || info.length() <= 0)
            return null;
        else
            return new JSONObject(info);

    }

    public static void setConsoleMineDic(JSONObject dic) {
        saveString(CONSOLE_Mine_INFO, dic.toString().trim());
    }


    /**
     * Clears the id, the console dictionary and the place by writing null; the token and the mine
     * dictionary are left as they are.
     */
    public static void clsUserData(){
        setUserId(null);
        saveString(CONSOLE_INFO, null);
        setUserPlace(null);
    }
}
