package com.mm.android.ims.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The cloud API that lists the AI bubbles the home page may show
 * (client.promotion.activity.QueryUnLimitActivity).
 */
public class AiBubbleApi {

    public static class Request implements Serializable {
    }

    public static class Response implements Serializable {
        private List<AiBubbleBean> activityList;

        public List<AiBubbleBean> getActivityList() {
            return activityList;
        }

        public void setActivityList(List<AiBubbleBean> activityList) {
            this.activityList = activityList;
        }
    }
}
