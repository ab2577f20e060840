/*
 * Holds one node's attributes as its callers set them and derives display values from three of
 * them. getRoom_network formats the stored bandwidth, getStatus maps the numeric cat_state to an
 * EnumUtils.EnumLine, and getHour renders off_time as hours and minutes. isSelect carries a
 * selection flag for whoever lists these nodes. The other members are plain getter and setter
 * pairs.
 */
package com.evrinia.gold.bean;

import com.evrinia.gold.utils.EnumUtils;

public class BeanNode {
    private String catName;
    private String catNat;

    public String getNat_type() {
        return nat_type;
    }

    public void setNat_type(String nat_type) {
        this.nat_type = nat_type;
    }

    private String nat_type;

    public int getCat_state() {
        return cat_state;
    }

    public void setCat_state(int cat_state) {
        this.cat_state = cat_state;
    }

    private int cat_state;

    public String getRoom_netprovider() {
        return room_netprovider;
    }

    public void setRoom_netprovider(String room_netprovider) {
        this.room_netprovider = room_netprovider;
    }

    private String room_netprovider;

    public String getRom_version() {
        return rom_version;
    }

    public void setRom_version(String rom_version) {
        this.rom_version = rom_version;
    }

    private String rom_version;

    /**
     * Formats the float bandwidth and switches to GB/s above 1000. 100 gives "100.0MB/s", 1500
     * gives the float 1500 / 1024 as "1.4648438GB/s", and exactly 1000 stays "1000.0MB/s".
     */
    public String getRoom_network() {
        String beanSp = room_network + "MB/s";
        if (room_network > 1000) {
            beanSp = room_network / 1024 + "GB/s";
        }
        return beanSp;
    }

    public int getCatModel() {
        return catModel;
    }

    public void setCatModel(int catModel) {
        this.catModel = catModel;
    }

    private int catModel;

    public void setRoom_network(float room_network) {
        this.room_network = room_network;
    }

    /**
     * Exposed only through the formatted getRoom_network; no getter returns the raw float.
     */
    private float room_network;

    public String getPublic_ip() {
        return public_ip;
    }

    public void setPublic_ip(String public_ip) {
        this.public_ip = public_ip;
    }

    private String public_ip;

    public long getOff_time() {
        return off_time;
    }

    public void setOff_time(long off_time) {
        this.off_time = off_time;
    }

    private long off_time;

    public String getIsonline() {
        return isonline;
    }

    public void setIsonline(String isonline) {
        this.isonline = isonline;
    }

    private String isonline;

    /**
     * Codes 1 to 7 each select a state, and 4 maps explicitly to offline. Zero, negative values
     * and anything above 7 also fall back to EnumLineOffLine.
     */
    public EnumUtils.EnumLine getStatus() {
        EnumUtils.EnumLine line = EnumUtils.EnumLine.EnumLineOffLine;
        if (cat_state == 2) {
            line = EnumUtils.EnumLine.EnumLineOnLine;
        } else if (cat_state == 7) {
            line = EnumUtils.EnumLine.EnumLineLowerOver;
        } else if (cat_state == 1) {
            line = EnumUtils.EnumLine.EnumLineNotActive;
        } else if (cat_state == 5) {
            line = EnumUtils.EnumLine.EnumLineInvalid;
        } else if (cat_state == 3) {
            line = EnumUtils.EnumLine.EnumLineUse;
        } else if (cat_state == 4) {
            line = EnumUtils.EnumLine.EnumLineOffLine;
        } else if (cat_state == 6) {
            line = EnumUtils.EnumLine.EnumLineLower;
        }
        return line;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private boolean isSelect;

    /**
     * Treats off_time as minutes. 125 gives "2时05分" and 45 gives "45分". 5 gives "5分" because the
     * zero pad is added only when there is an hour part.
     */
    public String getHour() {
        // Negative values are set to 0 and written back to off_time, so this getter changes the
        // bean and then returns "0分".
        if (off_time < 0) {
            off_time = 0;
        }
        long hours = off_time / 60;
        long minute = off_time % 60;
        String hour = "";
        if (hours > 0) {
            hour = hours + "时";
        }
        if (minute > 9 || hours == 0) {
            hour = hour + minute + "分";
        } else {
            hour = hour + "0" + minute + "分";
        }
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    /**
     * getHour builds its text from off_time and does not read this field.
     */
    private String hour;

    public String getCatIp() {
        return catIp;
    }

    public void setCatIp(String catIp) {
        this.catIp = catIp;
    }

    private String catIp;


    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatNat() {
        return catNat;
    }

    public void setCatNat(String catNat) {
        this.catNat = catNat;
    }

    public String getCatSpeed() {
        return catSpeed;
    }

    public void setCatSpeed(String catSpeed) {
        this.catSpeed = catSpeed;
    }

    private String catSpeed;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    private String sn;

    public String getCatVersion() {
        return catVersion;
    }

    public void setCatVersion(String catVersion) {
        this.catVersion = catVersion;
    }

    private String catVersion;

    public String getCatNet() {
        return catNet;
    }

    public void setCatNet(String catNet) {
        this.catNet = catNet;
    }

    private String catNet;
}
