package com.evrinia.gold.bean;

/**
 * One point of the console's online-count line: how many nodes were online at a time
 * ("yyyy-MM-dd HH:mm:ss").
 */
public class BeanConsoleLine {
    private int onlineCount;
    private String strTime;

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }
}
