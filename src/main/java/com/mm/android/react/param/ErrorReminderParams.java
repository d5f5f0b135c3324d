package com.mm.android.react.param;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Parameters of the React Native call that shows an error dialog.
 */
public class ErrorReminderParams implements Serializable {
    private Inner data;

    public Inner getData() {
        return data;
    }

    public void setData(Inner data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ErrorReminderParams{data=" + data + "}";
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
