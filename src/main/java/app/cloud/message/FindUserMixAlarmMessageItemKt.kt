/*
 * Converts one mixed alarm item from the cloud API into a UniAlarmMessageInfo. It copies most
 * fields straight across and parses the numeric strings. A missing or non-numeric value becomes 0,
 * so the conversion never fails on bad input.
 */
package app.cloud.message

import dateutil.DateUtils
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.base.message.api.FindUserMixAlarmMessageItem

/**
 * 将混合报警消息条目转换为 [UniAlarmMessageInfo]。
 */
fun FindUserMixAlarmMessageItem.toUniAlarmMessageInfo(): UniAlarmMessageInfo {
    val info = UniAlarmMessageInfo()
    info.setDeviceId(deviceId)
    info.setProductId(productId)
    val ch = channelId
    // The same channel string is stored twice: as an int here and unchanged as the child id below.
    // For example, "3" gives 3, while null or "A1" gives 0.
    info.setChannelId(ch?.toIntOrNull() ?: 0)
    info.setChildId(ch)
    // Any exception during parsing gives 0, as does a null or blank time. A malformed time
    // therefore leaves the record with time 0 instead of aborting it.
    val timeMillis = try {
        val t = time
        if (t.isNullOrBlank()) 0L else DateUtils.parse(t, "yyyyMMdd'T'HHmmss").time
    } catch (_: Exception) { 0L }
    info.setTime(timeMillis)
    info.setRef(refId?.toIntOrNull() ?: 0)
    // 依次使用 alarmId、alarmIdStr，最后退回到 token 的哈希值
    val recordId = alarmId
        ?: alarmIdStr?.toLongOrNull()
        ?: token?.hashCode()?.toLong()
        ?: 0L
    info.setId(recordId)
    info.setLabelType(labelType)
    info.setToken(token)
    // cname is preferred, and dname is used only when cname is null.
    info.setName(cname ?: dname)
    info.setEncryptSecret(encryptSecret)
    // The copy means the info never shares the item's list. A null or empty picUrl gives a new
    // empty list.
    info.setPicurlArray(if (picUrl.isNullOrEmpty()) arrayListOf() else ArrayList(picUrl!!))
    info.setThumbUrl(thumbUrl)
    info.setTitle(title)
    info.setDefaultImg(defaultImg)
    info.setAiTag(aiTag)
    // A null flag counts as false.
    info.setNicknameReplaceResult(nicknameReplaceResult == true)
    info.setFeatureIdList(featureIdList)
    info.setSecurityRiskLevel(securityRiskLevel?.toIntOrNull() ?: 0)
    return info
}
