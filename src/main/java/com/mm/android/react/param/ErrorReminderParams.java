package com.mm.android.react.param;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Parameters of the call that shows an error dialog: the cloud's error reminder (a JSON object),
 * sent as the url parameter errorReminder.
 */
public class ErrorReminderParams implements Serializable {
    private Inner errorReminder;

    public Inner getData() {
        return errorReminder;
    }

    public void setData(Inner data) {
        this.errorReminder = data;
    }

    @Override
    public String toString() {
        return "ErrorReminderParams{errorReminder=" + errorReminder + "}";
    }

    /**
     * The dialog's title, content, level, button texts and, for button i, the route routeList[i].
     */
    public static class Inner implements Serializable {
        public String title;
        public String content;
        public int level;
        public String[] btnList;
        public String[] routeList;

        @Override
        public String toString() {
            return "Inner{title='" + title + "', content='" + content + "', level=" + level
                    + ", btnList=" + Arrays.toString(btnList) + ", routeList=" + Arrays.toString(routeList) + "}";
        }
    }
}
