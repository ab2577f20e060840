/*
 * Builds the console summary from the JSON dictionary returned by UserUtils.getConsoleDic().
 * getBeanInfo turns each entry of "online_list" into a BeanConsoleLine, which gives an
 * online-count series, and copies the node totals and notice count into the fields. The other
 * fields are plain getters and setters that callers fill themselves. getBeanInfo returns null when
 * no dictionary is available, so callers must check the result before reading it.
 */
package com.evrinia.gold.bean;

import com.evrinia.gold.utils.UserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanConsole {
    private String beanStartTime;
    private String beanPlace;
    private String beanSpeed;

    public String getBeanStartTime() {
        return beanStartTime;
    }

    public void setBeanStartTime(String beanStartTime) {
        this.beanStartTime = beanStartTime;
    }

    public ArrayList<BeanConsoleLine> getArrLine() {
        return arrLine;
    }

    public void setArrLine(ArrayList<BeanConsoleLine> arrLine) {
        this.arrLine = arrLine;
    }

    /**
     * Kept in the same order as "online_list"; the entry at index 0 also supplies beanStartTime.
     */
    private ArrayList<BeanConsoleLine> arrLine;

    // 节点数据
    private String beanAllNodeNum;
    /**
     * Node counts stay as the raw strings from the JSON; optString gives an empty string when a
     * key is absent.
     */
    private String beanNodeNum;
    private String beanNodeErrNum;
    /**
     * Read with optInt, so it is 0 when "notice_size" is missing.
     */
    private int beanNotiNum;

    private String beanIp;
    private String beanNat;
    private String beanNet;

    public String getBeanSpeed() {
        return beanSpeed;
    }

    public void setBeanSpeed(String beanSpeed) {
        this.beanSpeed = beanSpeed;
    }

    public String getBeanNet() {
        return beanNet;
    }

    public void setBeanNet(String beanNet) {
        this.beanNet = beanNet;
    }

    public String getBeanNat() {
        return beanNat;
    }

    public void setBeanNat(String beanNat) {
        this.beanNat = beanNat;
    }

    public String getBeanIp() {
        return beanIp;
    }

    public void setBeanIp(String beanIp) {
        this.beanIp = beanIp;
    }

    // 获取数据
    public static BeanConsole getBeanInfo() throws JSONException {
        BeanConsole bean = new BeanConsole();

        JSONObject beanDic = UserUtils.getConsoleDic();
        // A null dictionary makes the whole result null rather than returning a half-filled bean.
        if (beanDic == null) {
            bean = null;
        } else {
            JSONArray beanMsg = beanDic.optJSONArray("online_list");
            ArrayList<BeanConsoleLine> beanLine = new ArrayList<>();
            // getInt and getString throw JSONException when an entry lacks "online_num" or
            // "stat_date", which stops the build and passes the exception to the caller.
            for (int i = 0 ; i < beanMsg.length(); i ++) {
                JSONObject obj = beanMsg.getJSONObject(i);
                BeanConsoleLine beanModel = new BeanConsoleLine();
                beanModel.setOnlineCount(obj.getInt("online_num"));
                beanModel.setStrTime(obj.getString("stat_date"));
                beanLine.add(beanModel);
                // Only the first point sets the start time, from characters 11 to 15 of its
                // stat_date. For a value shaped like "yyyy-MM-dd HH:mm:ss" this is the HH:mm part,
                // and a shorter string throws StringIndexOutOfBoundsException.
                if (i == 0) {
                    bean.setBeanStartTime(obj.getString("stat_date").substring(11, 16));
                }
            }
            bean.setArrLine(beanLine);
            // These keys are read with opt methods, so missing keys give empty strings or 0
            // instead of throwing.
            bean.beanAllNodeNum = beanDic.optString("total_node");
            bean.beanNodeNum = beanDic.optString("normal_node");
            bean.beanNodeErrNum = beanDic.optString("abnormal_node");
            bean.beanNotiNum = beanDic.optInt("notice_size");
        }
        return bean;
    }

    public int getBeanNotiNum() {
        return beanNotiNum;
    }

    public void setBeanNotiNum(int beanNotiNum) {
        this.beanNotiNum = beanNotiNum;
    }

    public String getBeanPlace() {
        return beanPlace;
    }

    public void setBeanPlace(String beanPlace) {
        this.beanPlace = beanPlace;
    }

    public String getBeanAllNodeNum() {
        return beanAllNodeNum;
    }

    public void setBeanAllNodeNum(String beanAllNodeNum) {
        this.beanAllNodeNum = beanAllNodeNum;
    }

    public String getBeanNodeNum() {
        return beanNodeNum;
    }

    public void setBeanNodeNum(String beanNodeNum) {
        this.beanNodeNum = beanNodeNum;
    }

    public String getBeanNodeErrNum() {
        return beanNodeErrNum;
    }

    public void setBeanNodeErrNum(String beanNodeErrNum) {
        this.beanNodeErrNum = beanNodeErrNum;
    }
}
