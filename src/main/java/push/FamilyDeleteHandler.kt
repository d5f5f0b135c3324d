/*
 * Handles a family-deleted push. It clears the stored current-family preference and posts a
 * FamilyDeleteEvent only when the deleted family is the current one. It removes the family from
 * AccountManager whenever the parsed message carries an id.
 */
package push

import com.lc.push.api.IPushMessage
import com.mm.android.messagemodule.push.bean.UserDeleteFamilySuccessMessage
import keys.PrefKeys
import family.FamilyInfo
import familyevent.FamilyDeleteEvent
import org.greenrobot.eventbus.EventBus
import pushhandler.PushMessageHandler
import app.host.AccountManager
import app.host.UserSession
import storage.JsonUtils
import storage.PreferenceStore

class FamilyDeleteHandler(private val message: IPushMessage) : PushMessageHandler {
    override fun execute() {
        val content = JsonUtils.fromJson(
            message.msg(), UserDeleteFamilySuccessMessage::class.java
        )
        // Captured before removeFamily, so the second comparison still refers to the family that
        // was current before removal.
        val familyInfo: FamilyInfo? = AccountManager.getInstance().getFamilyInfo()
        if (familyInfo != null &&
            familyInfo.familyId.equals(content?.msgFamilyId, ignoreCase = false)
        ) {
            PreferenceStore.getInstance().put(
                UserSession.getInstance().getUserInfo().getUserId().toString() + PrefKeys.FAMILY_ID_SUFFIX, null
            )
        }
        // Removal does not depend on whether the deleted family was the current one.
        if (content != null) {
            content.msgFamilyId?.let {
                AccountManager.getInstance().removeFamily(
                    it
                )
            }
        }
        if (familyInfo != null &&
            familyInfo.familyId.equals(content?.msgFamilyId, ignoreCase = false)
        ) {
            EventBus.getDefault().post(FamilyDeleteEvent(content?.msgFamilyId))
        }
    }
}
