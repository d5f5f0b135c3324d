package com.mm.android.react.param;

import java.io.Serializable;

/**
 * Parameters of a React Native protocol call, read from its JSON.
 */
public class DateTransitionParam implements Serializable {
    private double timeInterval;
    private String formate;
    private String date;

    public double getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(double timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getFormate() {
        return formate;
    }

    public void setFormate(String formate) {
        this.formate = formate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
