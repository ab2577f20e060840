/*
 * Carries update information as three strings, a version, a message and a URL, with plain getters
 * and setters and no parsing or checking of its own.
 */
package com.evrinia.gold.bean;

public class BeanUpdate {
    private String beanVersion;
    private String beanMsg;
    private String beanUrl;

    public String getBeanVersion() {
        return beanVersion;
    }

    public void setBeanVersion(String beanVersion) {
        this.beanVersion = beanVersion;
    }

    public String getBeanMsg() {
        return beanMsg;
    }

    public void setBeanMsg(String beanMsg) {
        this.beanMsg = beanMsg;
    }

    public String getBeanUrl() {
        return beanUrl;
    }

    public void setBeanUrl(String beanUrl) {
        this.beanUrl = beanUrl;
    }
}
