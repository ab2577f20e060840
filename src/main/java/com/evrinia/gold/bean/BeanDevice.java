package com.evrinia.gold.bean;

/**
 * One device of the console account, an element of the account_device list. Both values are
 * display text.
 */
public class BeanDevice {
    private String device_name;
    private String msg;

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
