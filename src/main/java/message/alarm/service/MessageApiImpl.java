/*
 * Maps the channel message handler calls onto the MessageDatabase singleton. Deleting by ids or by
 * age first scans every stored alarm and collects the matches, then deletes them under the child
 * type the caller gives. Single-alarm deletes and saves take the child type from the alarm's own
 * childType text instead. Marking read updates one row per id.
 */
package message.alarm.service;

import android.content.Context;

import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.List;

import app.message.api.ChannelMessageHandler;
import messagedb.MessageDatabase;

/**
 * The channel alarm messages kept on the phone, over the message database.
 */
public class MessageApiImpl implements ChannelMessageHandler {

    /**
     * Nothing to set up: the database singleton opens itself on its first getInstance call.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void deleteChannelMessages(UniChannelLatestMessageInfo.ChildType type, List<Long> ids) {
        List<UniAlarmMessageInfo> alarms = new ArrayList<>();
        // Scans every stored alarm of every child type. Only ids in the list are collected, so a
        // null or empty list deletes nothing.
        for (UniAlarmMessageInfo alarm : MessageDatabase.getInstance().queryCachedMessages(true)) {
            if (ids != null && ids.contains(alarm.getId())) {
                alarms.add(alarm);
            }
        }
        // Rows go only where both the given type and the id match, so a collected alarm stored
        // under another child type stays.
        MessageDatabase.getInstance().deleteAlarms(type, alarms);
    }

    @Override
    public void clearChannelMessagesBefore(UniChannelLatestMessageInfo.ChildType type, long time) {
        List<UniAlarmMessageInfo> alarms = new ArrayList<>();
        for (UniAlarmMessageInfo alarm : MessageDatabase.getInstance().queryCachedMessages(true)) {
            // Strictly older only: an alarm exactly at the cutoff stays. An alarm whose body
            // carries time 0 counts as older than any positive cutoff.
            if (alarm.getTime() < time) {
                alarms.add(alarm);
            }
        }
        MessageDatabase.getInstance().deleteAlarms(type, alarms);
    }

    @Override
    public void deleteAlarm(UniAlarmMessageInfo alarm) {
        List<UniAlarmMessageInfo> one = new ArrayList<>();
        one.add(alarm);
        // The child type comes from the alarm's own text, so a null or unrecognised one deletes
        // under Channel.
        MessageDatabase.getInstance().deleteAlarms(messagedb.ChildTypeResolver.toChildType(alarm.getChildType()), one);
    }

    @Override
    public void saveAlarms(UniChannelLatestMessageInfo.ChildType type, List<UniAlarmMessageInfo> alarms) {
        MessageDatabase.getInstance().saveAlarms(type, alarms);
    }

    @Override
    public void handleAlarmMessage(UniAlarmMessageInfo alarm) {
        // The id is set on the alarm before it is stored. An alarm already stored keeps its read,
        // feedback and segment state.
        MessageDatabase.getInstance().saveAlarmMessage(alarm.getId(), alarm);
    }

    @Override
    public void markRead(UniChannelLatestMessageInfo.ChildType type, List<UniAlarmMessageInfo> alarms) {
        // A null list marks nothing. Each alarm is its own update, outside any transaction.
        if (alarms != null) {
            for (UniAlarmMessageInfo alarm : alarms) {
                MessageDatabase.getInstance().markAlarmRead(type, alarm.getId());
            }
        }
    }

    @Override
    public void markMessageRead(UniChannelLatestMessageInfo.ChildType type, long id) {
        MessageDatabase.getInstance().markAlarmRead(type, id);
    }

    /**
     * Same as saveAlarms, under the other name.
     */
    public void saveMessages(UniChannelLatestMessageInfo.ChildType type, List<UniAlarmMessageInfo> messages) {
        saveAlarms(type, messages);
    }
}
