/*
 * Loads the signed-in user's profile and node-room details from UserUtils.getConsoleMineDic() into
 * strings ready for display. getBeanMine reads contact fields from the "laasUser" object, and
 * city, bandwidth, IPs, NATs and provider from "laasNodeRoom". As a side effect it also stores the
 * room city in UserUtils. It returns null when no dictionary is available; the other members are
 * plain accessors.
 */
package com.evrinia.gold.bean;

import com.evrinia.gold.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanMine {
    private String beanPlace;
    /**
     * Holds the contacts value with the "账号:" label already in front, ready to display.
     */
    private String beanNmae;
    private String beanUserName;
    private String beanWeiXin;
    private String beanPhone;
    private String beanAllPhone;
    private String beanSpeed;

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

    private String beanNet;

    public String getBeanNat() {
        return beanNat;
    }

    public void setBeanNat(String beanNat) {
        this.beanNat = beanNat;
    }

    private String beanNat;

    public String getBeanIp() {
        return beanIp;
    }

    public void setBeanIp(String beanIp) {
        this.beanIp = beanIp;
    }

    private String beanIp;

    public static BeanMine getBeanMine() throws JSONException {
        BeanMine bean = new BeanMine();
        JSONObject beanDic = UserUtils.getConsoleMineDic();
        if (beanDic == null) {
            bean = null;
        } else {
            JSONObject user = beanDic.optJSONObject("laasUser");
            // Both phone fields come from the same "phone" key, so they always start out equal.
            bean.beanNmae = "账号:" + user.optString("contacts");
            bean.beanUserName = user.optString("user_name");
            bean.beanWeiXin = user.optString("wechat");
            bean.beanPhone = user.optString("phone");
            bean.beanAllPhone = user.optString("phone");
            JSONObject chassis = beanDic.optJSONObject("laasNodeRoom");
            bean.beanPlace = chassis.optString("room_city");
            // The city is stored in UserUtils, and the last assignment in this branch reads
            // beanPlace back from UserUtils.getUserPlace(), so the shown place is whatever
            // UserUtils returns after this store.
            UserUtils.setUserPlace(bean.beanPlace);
            // The threshold check uses optLong, which drops any fraction, while the MB/s text uses
            // optDouble. So 100 gives "100.0MB/s", 2048 gives 2048 / 1024.0 = "2.0GB/s", and
            // 1000.5 stays "1000.5MB/s" because its truncated value 1000 is not above 1000.
            float sp = chassis.optLong("room_network");
            bean.beanSpeed = chassis.optDouble("room_network") + "MB/s";
            if (sp > 1000) {
                bean.beanSpeed = sp / 1024.0 + "GB/s";
            }
            bean.beanIp = chassis.optString("room_ips");
            bean.beanNat = chassis.optString("room_nats");
            bean.beanNet = chassis.optString("room_netprovider");
            bean.beanPlace = UserUtils.getUserPlace();
        }
        return bean;

    }

    public String getBeanPlace() {
        return beanPlace;
    }

    public void setBeanPlace(String beanPlace) {
        this.beanPlace = beanPlace;
    }

    public String getBeanNmae() {
        return beanNmae;
    }

    public void setBeanNmae(String beanNmae) {
        this.beanNmae = beanNmae;
    }

    public String getBeanUserName() {
        return beanUserName;
    }

    public void setBeanUserName(String beanUserName) {
        this.beanUserName = beanUserName;
    }

    public String getBeanWeiXin() {
        return beanWeiXin;
    }

    public void setBeanWeiXin(String beanWeiXin) {
        this.beanWeiXin = beanWeiXin;
    }

    public String getBeanPhone() {
        return beanPhone;
    }

    public void setBeanPhone(String beanPhone) {
        this.beanPhone = beanPhone;
    }

    public String getBeanAllPhone() {
        return beanAllPhone;
    }

    public void setBeanAllPhone(String beanAllPhone) {
        this.beanAllPhone = beanAllPhone;
    }
}
