/*
 * Declares four asynchronous message queries, each handing its list of message infos to a
 * FailureInterceptor callback instead of returning it; IMessageModel extends this interface, and
 * its refresh and load-more defaults route to queryMessages and queryMessagesByCategory.
 */
package com.lc.message.api;

import app.http.FailureInterceptor;
import alarmquery.AlarmQuery;
import alarmquery.MessageItemView;

import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniMessageInfo;

import java.util.List;

public interface MessageQuery {

    /**
     * The wildcard list type lets an implementation deliver a list of any UniMessageInfo subtype.
     */
    void queryMessages(IMessageModel.MessageCategory category, FailureInterceptor<List<? extends UniMessageInfo>> callback);

    void queryMessageDetail(AlarmQuery query, MessageItemView item, UniAlarmMessageInfo itemData,
                            FailureInterceptor<List<? extends UniMessageInfo>> callback);

    void queryMessageList(AlarmQuery query, MessageItemView item, FailureInterceptor<List<? extends UniMessageInfo>> callback);

    void queryMessagesByCategory(IMessageModel.MessageCategory category, FailureInterceptor<List<? extends UniMessageInfo>> callback);

}
