/*
 * Implements the message API as a lazily created process-wide singleton that turns each call into
 * one HTTP request through HttpRequests. Each operation fills a request object, sends it with the
 * caller's timeout, and treats a null response or null payload as failure by throwing
 * BusinessException(9). Whenever no exception is thrown, the boolean result is true, so callers
 * learn of failure only through the exception.
 */
package messaging.api;

import network.HttpRequests;

import android.content.Context;

import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.messagemodule.api.ClearUserAlarmMixUnreadApI;
import com.mm.android.messagemodule.api.ClearUserMessageUnreadApI;
import com.mm.android.messagemodule.api.IMessageSaasApis;
import com.mm.android.messagemodule.api.ReadMessageApI;

import java.util.ArrayList;
import java.util.List;

public class MessageApiImpl implements MessageApi {
    /**
     * volatile is needed for double-checked locking, so other threads never see a partly
     * constructed instance.
     */
    private static volatile MessageApi instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MessageApi getInstance() {
        if (instance == null) {
            synchronized (MessageApiImpl.class) {
                if (instance == null) {
                    instance = new MessageApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {}

    @Override
    public boolean clearUnreadMessages(List<String> msgTypes, int timeout)
            throws BusinessException {
        ClearUserMessageUnreadApI.RequestData requestData = new ClearUserMessageUnreadApI.RequestData();
        // The types are copied into a fresh ArrayList, so a null msgTypes is sent as an empty
        // list.
        ArrayList<String> strings = new ArrayList<>();
        if (msgTypes != null) {
            strings.addAll(msgTypes);
        }
        requestData.setMsgTypes(strings);
        HttpResponse httpResponse = HttpRequests.request(IMessageSaasApis.ClearUnreadMessages, requestData, timeout);

        // Only the presence of a payload is checked; its contents are not read.
        if (httpResponse == null || httpResponse.data() == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public boolean markMessageRead(String msgId, String msgType, int timeout)
            throws BusinessException {
        ReadMessageApI.RequestData requestData = new ReadMessageApI.RequestData();
        requestData.setMsgId(msgId);
        requestData.setMsgType(msgType);
        HttpResponse httpResponse = HttpRequests.request(IMessageSaasApis.ReadMessage, requestData, timeout);

        // Same failure rule as the other calls: no response or no payload throws error code 9.
        if (httpResponse == null || httpResponse.data() == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public boolean clearAlarmUnread(String familyId, int timeout) throws BusinessException {
        ClearUserAlarmMixUnreadApI.RequestData requestData = new ClearUserAlarmMixUnreadApI.RequestData();
        requestData.setFamilyId(familyId);
        // The family id is passed through unchecked; a null id is sent as is.
        HttpResponse httpResponse = HttpRequests.request(IMessageSaasApis.ClearUserAlarmMixUnread, requestData, timeout);

        if (httpResponse == null || httpResponse.data() == null) {
            throw new BusinessException(9);
        }

        return true;
    }
}
