package com.evrinia.gold.bean;

/**
 * One notice of the console list. The id is what delete_notice and notice_detail take; hour is
 * the display time.
 */
public class BeanNoti {
    private String id;
    private String content;
    private String hour;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
