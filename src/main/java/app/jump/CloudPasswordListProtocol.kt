/*
 * Answers a request for cloud passwords for a list of videos with one JSON object that maps each
 * entry's id to a password. doExecute checks the arguments and hands the work to the main thread.
 * buildPasswordJson then parses the video list and looks up each device's channel in ChannelCache.
 * When a channel is cached it derives the key through the cloud key API, and it reports the
 * finished object, or a failure, through the protocol's callbacks.
 */
package app.jump

import android.app.Activity
import android.text.TextUtils
import callback.ProtocolCallback
import app.channel.cache.ChannelCache
import app.device4.PasswordManager as DeviceGetter
import app.doorbell.check.DoorbellLogger
import storage.JsonUtils
import common.MainThreadRunner
import com.google.gson.reflect.TypeToken
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.CloudPasswordListGet
import com.media.component.agg.protocol.param.GetCloudPasswordListPara
import com.mm.lc.baseplaymodule.helper.InfoUUIDHelper
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

class CloudPasswordListProtocol : BaseProtocol<GetCloudPasswordListPara?>() {
    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback,
        param: GetCloudPasswordListPara?
    ) {
        super.doExecute(activity, callback, param)
        if (activity != null && param != null && !TextUtils.isEmpty(param.videoList)) {
            DoorbellLogger.debug("GetCloudPasswordListExeparam received")
            // The build runs later on the main thread, so doExecute returns before the callback is
            // answered. The protocol instance is passed along because the companion function has
            // no receiver on which to call success or fail_other.
            MainThreadRunner.post { buildPasswordJson(param, this@CloudPasswordListProtocol, callback) }
        } else {
            fail_other(callback)
        }
    }

    companion object {
        private fun buildPasswordJson(
            param: GetCloudPasswordListPara, protocol: CloudPasswordListProtocol,
            callback: ProtocolCallback?
        ) {
            // The TypeToken carries the list's element type, so JsonUtils.fromJson can build
            // CloudPasswordListGet items for the generic list.
            val cloudPasswordListTypeToken: Type = object : TypeToken<List<CloudPasswordListGet>>() {
            }.type
            val getCloudPasswordList = JsonUtils.fromJson<MutableList<CloudPasswordListGet>?>(
                param.videoList ?: "",
                cloudPasswordListTypeToken
            )
            val jsonObject = JSONObject()
            try {
                if (getCloudPasswordList != null) {
                    for (cloudPasswordListGet in getCloudPasswordList) {
                        val did: String = cloudPasswordListGet.getDeviceId() ?: ""
                        val pid: String? = cloudPasswordListGet.getProductId()
                        val encryptSecret: String? = cloudPasswordListGet.getEncryptSecret()
                        val id: String = cloudPasswordListGet.getId() ?: ""
                        val cloudPassword: String?
                        val infoUUID = InfoUUIDHelper.getInfoUUID(
                            did,
                            "0",
                            pid
                        )
                        // The info UUID is built with the fixed channel "0", so every entry is
                        // resolved against that channel of its device.
                        val deviceChannel = ChannelCache.getDeviceChannel(
                            infoUUID
                        )

                        if (deviceChannel != null) {
                            val devicePassword = PlaySourceFactory.resolveDevicePassword(
                                deviceChannel.getMediaConfig(), did
                            )
                            DoorbellLogger.debug("GetCloudPasswordListExedevicePassword == ")
                            cloudPassword =
                                DeviceGetter.getCloudKeyApi().cloudKey(
                                    pid,
                                    did,
                                    0,
                                    deviceChannel.getMediaConfig().streamEncryModel,
                                    devicePassword = devicePassword,
                                    encryptSecret = encryptSecret
                                )
                        } else {
                            // With no cached channel the entry still appears in the result with an
                            // empty password, rather than failing the whole request.
                            cloudPassword = ""
                        }

                        DoorbellLogger.debug(
                            "GetCloudPasswordListExecloudPassword == " + if (cloudPassword.isNullOrEmpty()) "" else "******"
                        )
                        // Under org.json a later entry with the same id replaces the earlier one,
                        // and a null password removes the key instead of storing null. A null id
                        // has already become the empty key. Example: ids "a" and "b", where only
                        // "a" has a cached channel, give {"a":"<key>","b":""}.
                        jsonObject.put(id, cloudPassword)
                    }
                } else {
                    // An unparseable list fails the request, while an empty list reaches success
                    // with "{}".
                    protocol.fail_other(callback)
                    return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                protocol.fail_other(callback)
                return
            }
            protocol.success(callback, jsonObject.toString())
        }
    }
}
