/*
 * One rating item: an id and name, a numeric rate with its upper bound max, a readonly flag and a
 * percent kept as text.
 */
package com.torronex.http.entity;

/**
 * 课程评价项（提交评价时逐项上传）
 */
public class Evaluate {

    private String itemid;
    private String itemname;
    /**
     * float, so half-step scores such as 3.5 survive; rate and max both read 0 when absent.
     */
    private float rate;
    private int max;
    private boolean readonly;
    /**
     * A string, not a number; no parsing or range check happens here.
     */
    private String percent;

    public Evaluate() {
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
