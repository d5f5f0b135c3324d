/*
 * Each end of the period is a default chain that ends in null. Overriding getStartDate makes
 * getStartTime and getBeginTime return it, while getDateStart stays null.
 */
package alarmquery;

/**
 * 告警消息列表的查询区间，时间为 "yyyy-MM-dd HH:mm:ss"。
 * 各实现用不同的名字给出起止时间，读取统一走 getBeginTime/getStartTime 与 getEndTime，
 * 默认依次取 getStartDate、getDateStart（结束同理）。
 */
public interface MessageItemView extends AlarmQuery {

    default String getBeginTime() {
        return getStartTime();
    }

    default String getStartTime() {
        return getStartDate();
    }

    default String getStartDate() {
        return getDateStart();
    }

    default String getDateStart() {
        return null;
    }

    default String getEndTime() {
        return getEndDate();
    }

    default String getEndDate() {
        return getDateEnd();
    }

    default String getDateEnd() {
        return null;
    }
}
