/*
 * Plain bean pairing a date string with a count; the fields start as null and 0 until set, and the
 * getters return them unchanged.
 */
package com.mm.lc.media.preview.entity;

/**
 * 实况播放失败的反馈记录：日期（dd/MM/yyyy）与当天失败次数，按设备存为 JSON。
 */
public class FeedbackRecordBean {
    private String date;
    private int count;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
