/*
 * Holds an int position and a Calendar reference, both fixed in the constructor and read back
 * through plain getters.
 */
package jalredex;

import java.util.Calendar;

public class DateItem {

    private final int position;
    private final Calendar calendar;

    public DateItem(int position, Calendar calendar) {
        this.position = position;
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getPosition() {
        return position;
    }
}
