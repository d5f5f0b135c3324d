/*
 * Handles a group-control push by parsing its properties and forwarding them as a device
 * property-changed action, dispatched against the top activity. It then posts a GroupEvent.
 */
package push

import com.alibaba.fastjson.TypeReference
import com.lc.device.event.PropertiesEvent
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.push.api.IPushMessage
import com.mm.android.messagemodule.push.bean.GroupControlMessage
import utils.ActivityStack
import app.dispatch2.DispatchConfig
import groupevent.GroupEvent
import org.greenrobot.eventbus.EventBus
import pushhandler.PushMessageHandler
import app.message.keys.PushExtraKeys
import storage.JsonUtils

class GroupControlHandler(private val message: IPushMessage) : PushMessageHandler {
    override fun execute() {
        val content = JsonUtils.fromJson(
            message.msg(), GroupControlMessage::class.java
        )
        if (content != null) {
            val propertyEvent = PropertiesEvent.Content()
            // The properties string is parsed into a map through PropertiesTypeToken, so the
            // generic map type is kept.
            propertyEvent.properties = JsonUtils.fromJson(
                content.properties, PropertiesTypeToken().type
            )
            // The dispatch host is the configured scheme plus device/propertyChanged, with pid,
            // did and the re-serialized properties as parameters.
            ActionHelper.ActionBuilder()
                .setHost(
                    DispatchConfig.getInstance().schemeConfig.scheme + "device/propertyChanged"
                )
                .addParam(PushExtraKeys.pidKey, content.pid)
                .addParam(PushExtraKeys.didKey, content.did)
                .addParam(PushExtraKeys.contentKey, JsonUtils.toJson(propertyEvent))
                .run(ActivityStack.getTopActivity())
        }
        // Posted even when the message body could not be parsed.
        EventBus.getDefault().post(GroupEvent(GroupEvent.TYPE_PROPERTY_CHANGED))
    }

    internal class PropertiesTypeToken : TypeReference<HashMap<String?, Any?>?>()
}
