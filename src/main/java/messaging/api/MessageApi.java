package messaging.api;

import app.lifecycle.Plugin;

import com.lc.stl.exception.BusinessException;

import java.util.List;

/**
 * Message read-state calls. Each passes its timeout to the request and signals failure with
 * BusinessException.
 */
public interface MessageApi extends Plugin {

    
    /**
     * 清空未处理的消息信息
     *
     * @param msgTypes 消息类型
     * @return 是否清空成功
     * @throws BusinessException
     */
    boolean clearUnreadMessages(List<String> msgTypes, int timeout) throws BusinessException;

    /**
     * 标记用户已读消息
     *
     * @throws BusinessException
     */
    boolean markMessageRead(String msgId, String msgType, int timeout) throws BusinessException;

    /**
     * 将家庭中的告警消息全部标记为已读
     *
     * @param familyId 家庭id
     * @return 操作是否成功
     * @throws BusinessException 业务异常
     */
    boolean clearAlarmUnread(String familyId, int timeout) throws BusinessException;
}
