/*
 * Builds the JSON request bodies the client sends, one static method per server method. Each
 * returns the string form of an object holding a "method" name, usually a random "mid" and the
 * stored userId, and a nested "params" object with the call's arguments. Values come from the
 * caller, UserUtils, SystemUtils, Build and MyApplication metadata. Every builder catches any
 * exception, prints it and still returns whatever had been put before the failure.
 */
package com.evrinia.gold.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.evrinia.gold.base.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiUtils {

	/**
	 * login
	 */
	public static String getLoginParams(String username, String password) {
		JSONObject param = new JSONObject();
		try {
			String deviceId = SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "login");
			// mid is (int)(1 + r * 100000) for r in [0, 1): r = 0 gives 1, and r just under 1
			// gives 100000, so ids fall in 1..100000. Being random, they can repeat between
			// requests. The value is sent as a string.
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			JSONObject params = new JSONObject();
			params.put("username", username);
			params.put("user_passwd", password);
			// Login sends no userId; the device id and Build's model and release describe the
			// phone instead. device_name and model both carry Build.MODEL.
			params.put("device_id", deviceId);
			params.put("device_name", Build.MODEL);
			params.put("model", Build.MODEL);
			params.put("version",android.os.Build.VERSION.RELEASE);
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * saveToken
	 */
	public static String getTokenParams(String token) {
		JSONObject param = new JSONObject();
		try {
			String deviceId = SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "save_token");
			param.put("userId", UserUtils.getUserId());
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			JSONObject params = new JSONObject();
			params.put("device_id", deviceId);
			// device_type is the number 0 here, while the update builders send deviceType 3.
			params.put("device_type", 0);
			params.put("token", token);
			params.put("apply", "iHongbao");
			String strChannel = MyApplication.getAppMetaData("UMENG_CHANNEL");
			// This second put on "apply" replaces the value put just before, so the request
			// carries the UMENG_CHANNEL metadata. With Android's JSONObject, a null channel
			// removes the key instead.
			params.put("apply", strChannel);
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * loginOut
	 */
	public static String getLoginOutParams() {
		JSONObject param = new JSONObject();
		try {
			String deviceId = SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "logout");
			param.put("userId", UserUtils.getUserId());
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			JSONObject params = new JSONObject();
			params.put("device_id", deviceId);
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * update
	 */
	public static String getUpdateParams() {
		JSONObject param = new JSONObject();
		try {
			Context context = MyApplication.getContext();
			String packageName = context.getPackageName();
			PackageInfo packageInfo;
			// A NameNotFoundException here jumps to the catch before anything is put, so the
			// method returns "{}".
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			param.put("method", "update");
			JSONObject params = new JSONObject();
			// deviceType is the number 3 here but the string "3" in getUpdateCheckParams.
			params.put("deviceType", 3);
			params.put("version", packageInfo.versionName);
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * update
	 */
	public static String getUpdateCheckParams(String strVersionnumber) {
		JSONObject param = new JSONObject();
		try {
			Context context = MyApplication.getContext();
			// The lookup's result is not kept, yet a failure here still skips every put below and
			// the method returns "{}".
			context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Like the update and decrypt builders, this sends no mid and no userId.
			param.put("method", "version_detail");
			JSONObject params = new JSONObject();
			String strChannel = MyApplication.getAppMetaData("UMENG_CHANNEL");
			params.put("channel_name", strChannel);
			params.put("version", strVersionnumber);
			params.put("deviceType", 3 + "");
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}


	/**
	 * feed
	 */
	public static String getfeedParams(String content) {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "feed_back");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			JSONObject params = new JSONObject();
			params.put("content", content);
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * notinfo
	 */
	public static String getNotiInfoParams(String id) {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "notice_detail");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			JSONObject params = new JSONObject();
			params.put("notice_id", id);
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * location
	 */
	public static String getLocationParams(String strType, String strSn) {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "cat_location");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			JSONObject params = new JSONObject();
			params.put("model", strType);
			params.put("sn", strSn);
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * 重启或关机
	 */
	public static String getReRunCloseParams(Boolean type, List<String> sn) {
		String strCmd = "reboot";
		// true sends "halt" and false sends "reboot". A null type throws NullPointerException on
		// unboxing before the try, so that exception reaches the caller.
		if (type) {
			strCmd = "halt";
		}
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "manage");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			// Building the JSONObject from a Map turns the sn list into a JSON array, so serials a
			// and b go out as "sn":["a","b"] beside "cmd".
			Map paramMap = new HashMap();
			paramMap.put("sn", sn);
			paramMap.put("cmd", strCmd);
			param.put("params", new JSONObject(paramMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * clsnoti
	 */
	public static String getClsNotiParams(String id) {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "delete_notice");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			JSONObject params = new JSONObject();
			params.put("notice_id", id);
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * 解密方法
	 */
	public static String getDecodeParams(String content) {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			// Sent without userId, so decrypting does not depend on a stored user.
			param.put("method", "decrypt");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			JSONObject params = new JSONObject();
			params.put("content", content);
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * overseer
	 */
	public static String getOverseerParams() {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "survey");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			// Builders that take no arguments still send an empty "params" object, {}.
			param.put("params", new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * mine
	 */
	public static String getMineParams() {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "account_detail");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			param.put("params", new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * device
	 */
	public static String getDeviceParams() {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "account_device");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			param.put("params", new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * node
	 */
	public static String getNodeParams(String strKey, int status) {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "search");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			JSONObject params = new JSONObject();
			// status is sent as a string, so 0 becomes "0".
			params.put("status", status + "");
			// A null key leaves conditionName out entirely rather than sending it as null, so only
			// the status is sent.
			if (strKey != null) {
				params.put("conditionName", strKey);
			}
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * notilist
	 */
	public static String getNotiParams() {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "list");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			param.put("params", new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

	/**
	 * nodeinfo
	 */
	public static String getNodeInfoParams(String strSN) {
		JSONObject param = new JSONObject();
		try {
			SystemUtils.getDeviceId(MyApplication.getContext());
			param.put("method", "node_detail");
			param.put("mid", (int) (1 + Math.random() * (100000)) + "");
			param.put("userId", UserUtils.getUserId());
			JSONObject params = new JSONObject();
			// The serial is put as given; a null strSN removes the key, leaving "params" as {}.
			params.put("sn", strSN);
			param.put("params", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param.toString();
	}

}
