/*
 * Sends feature image, alarm message, AI search and member info requests to the cloud and returns
 * the decoded results through caller callbacks. Most methods put their arguments into a request
 * model, wrap that in a Saas request and pass it to executeSaasRequest with one of the nested
 * callbacks. Each callback reads the response body as a TransforMode through its matching
 * TypeToken, turns the data field back into JSON, parses that as the target response class and
 * passes it on. addFeatureImage instead turns its request into a map and posts it through LCApi.
 * The object holds no mutable state, so calls can come in any order.
 */
package app.featureimage.api

import app.cloud.message.AismartFinderSaasRequest
import app.cloud.message.BestFeatureImageTryGetSaasRequest
import app.cloud.message.FeatureImageUpdateSaasRequest
import app.cloud.message.FindUserMixAlarmMessagesSaasRequest
import app.cloud.message.GetDeviceAiSearchBoxVasInletInfoSaasRequest
import app.cloud.message.GetDeviceLatestRiskAlarmMessageSaasRequest
import app.cloud.message.MemberInfoQueryDetailSaasRequest
import app.cloud.message.MemberInfoQuerySaasRequest
import app.cloud.message.MemberInfoTryAddSaasRequest
import app.http.FailureInterceptor
import app.cache.download.MediaProviderLocator
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.alibaba.fastjson.TypeReference
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hsview.client.SaasApiRequestEx
import com.lc.base.mvvm.TransforMode
import com.lc.btl.lf.http.HttpRequestBuilder
import com.lc.lib.http.http.LCApi
import com.lc.lib.http.util.executeSaasRequest
import com.mm.lc.media.base.message.api.AismartFinderRequest
import com.mm.lc.media.base.message.api.AismartFinderResponse
import com.mm.lc.media.base.message.api.BestFeatureImageTryGetRequest
import com.mm.lc.media.base.message.api.BestFeatureImageTryGetResponse
import com.mm.lc.media.base.message.api.FeatureImageAddRequest
import com.mm.lc.media.base.message.api.FeatureImageAddResponse
import com.mm.lc.media.base.message.api.FeatureImageUpdateRequest
import com.mm.lc.media.base.message.api.FeatureImageUpdateResponse
import com.mm.lc.media.base.message.api.FindUserMixAlarmMessagesRequest
import com.mm.lc.media.base.message.api.FindUserMixAlarmMessagesResponse
import com.mm.lc.media.base.message.api.GetDeviceAiSearchBoxVasInletInfoRequest
import com.mm.lc.media.base.message.api.GetDeviceAiSearchBoxVasInletInfoResponse
import com.mm.lc.media.base.message.api.GetDeviceLatestRiskAlarmMessageRequest
import com.mm.lc.media.base.message.api.GetDeviceLatestRiskAlarmMessageResponse
import com.mm.lc.media.base.message.api.MemberInfoQueryDetailRequest
import com.mm.lc.media.base.message.api.MemberInfoQueryDetailResponse
import com.mm.lc.media.base.message.api.MemberInfoQueryResponse
import com.mm.lc.media.base.message.api.MemberInfoTryAddFeatureScoreItem
import com.mm.lc.media.base.message.api.MemberInfoTryAddRequest
import com.mm.lc.media.base.message.api.MemberInfoTryAddResponse
import com.mm.lc.media.base.message.utils.MessageUtils
import storage.JsonUtils
import util.requestEx

/**
 * Builds cloud message requests and converts their responses into the message API response models.
 */
object MessageApi {

    /** The api itself, as callers reach it by this name. */
    val instance: MessageApi
        get() = this
    /**
     * Every argument goes unchanged into BestFeatureImageTryGetRequest. deleteIdList defaults to
     * null, so callers with nothing to delete can leave it out.
     */
    fun tryGetBestFeatureImage(
        deviceId: String?,
        productId: String?,
        thumbUrls: MutableList<String>?,
        featureId: Long?,
        deleteIdList: MutableList<Long>? = null,
        result: ResultCallback<BestFeatureImageTryGetResponse>,
    ) {
        val saasRequest = BestFeatureImageTryGetSaasRequest(
            BestFeatureImageTryGetRequest(deviceId, productId, thumbUrls, featureId, deleteIdList),
        )
        // On success the result gets the unwrapped BestFeatureImageTryGetResponse; on failure it
        // gets the same exception the Saas call reported.
        executeSaasRequest(saasRequest, TryGetFeatureImageCallback(result))
    }

    /**
     * Unlike the other methods, this one reports through a FailureInterceptor and sends a plain
     * HTTP POST, not a Saas request.
     */
    fun addFeatureImage(
        featureId: Long?,
        featureUrlList: MutableList<String>?,
        productId: String?,
        deviceId: String?,
        alarmId: String?,
        channelId: String?,
        callback: FailureInterceptor<FeatureImageAddResponse>,
    ) {
        val request = FeatureImageAddRequest(
            featureId,
            featureUrlList,
            productId,
            deviceId,
            alarmId,
            channelId,
        )

        // A new builder is made on every call, so the settings below apply only to this one
        // request.
        val postBuilder: HttpRequestBuilder<*> = LCApi.POST("cloud.message.FeatureImageAdd", FeatureImageAddResponse::class.java)
        // Code filtering is turned off on this builder only, so no other request is affected.
        postBuilder.setCodeFilterEnable(false)
        // The request model goes to JSON and is then read back through AddFeatureImageType as a
        // map from field names to values. requestEx sends that map as the parameters. The cast is
        // nullable, so a null result from fromJson is passed on as null, not rejected here.
        postBuilder.requestEx(
            JsonUtils.fromJson(
                JsonUtils.toJson(request),
                AddFeatureImageType().type,
            ) as MutableMap<String, Any>?,
            callback,
        )
    }

    /**
     * Arguments are passed by position. productId, deviceId, alarmId and channelId are all
     * String?, so the compiler won't notice if the order here and in FeatureImageUpdateRequest
     * stop matching.
     */
    fun updateFeatureImage(
        imageIdList: MutableList<Long>?,
        featureUrlList: MutableList<String>?,
        featureId: Long?,
        productId: String?,
        deviceId: String?,
        alarmId: String?,
        channelId: String?,
        result: ResultCallback<FeatureImageUpdateResponse>,
    ) {
        val request = FeatureImageUpdateRequest(
            imageIdList,
            featureUrlList,
            featureId,
            productId,
            deviceId,
            alarmId,
            channelId,
        )

        val saasRequest = FeatureImageUpdateSaasRequest(request)
        executeSaasRequest(saasRequest, UpdateFeatureImageCallback(result))
    }

    /**
     * The caller builds the request model; this method only wraps it and picks
     * FindAlarmMessagesCallback to decode the reply.
     */
    fun findUserMixAlarmMessages(request: FindUserMixAlarmMessagesRequest, result: ResultCallback<FindUserMixAlarmMessagesResponse>) {
        val saasRequest = FindUserMixAlarmMessagesSaasRequest(request)
        executeSaasRequest(saasRequest, FindAlarmMessagesCallback(result))
    }

    /**
     * Apart from nextId, every field is required. Paging uses pageNo and pageSize, with nextId as
     * the cursor from the previous page.
     */
    fun searchAismartFinder(
        productId: String,
        deviceId: String,
        channelId: String,
        findTag: String,
        startTime: String,
        endTime: String,
        pageNo: Int,
        pageSize: Int,
        nextId: String?,
        multiView: Int,
        result: ResultCallback<AismartFinderResponse>,
    ) {
        // A null nextId becomes an empty string. A first page called with nextId = null is
        // therefore sent with nextId "".
        val request = AismartFinderRequest(
            productId, deviceId, channelId, findTag, startTime, endTime,
            pageNo, pageSize, nextId ?: "", multiView
        )
        val saasRequest = AismartFinderSaasRequest(request)
        executeSaasRequest(saasRequest, AismartFinderCallback(result))
    }

    /**
     * A second name for queryAiSearchInletInfo that passes every argument through unchanged, so
     * both names behave the same.
     */
    fun getInletInfo(
        productId: String?, deviceId: String?, channelId: String?, inletName: String?, enter_from: String?,
        result: ResultCallback<GetDeviceAiSearchBoxVasInletInfoResponse>,
    ) = queryAiSearchInletInfo(productId, deviceId, channelId, inletName, enter_from, result)

    fun queryAiSearchInletInfo(
        productId: String?,
        deviceId: String?,
        channelId: String?,
        inletName: String?,
        enter_from: String?,
        result: ResultCallback<GetDeviceAiSearchBoxVasInletInfoResponse>,
    ) {
        // enter_from is sent under the name it has here; no other processing is done on it.
        val request = GetDeviceAiSearchBoxVasInletInfoRequest(productId, deviceId, channelId, inletName, enter_from)
        val saasRequest = GetDeviceAiSearchBoxVasInletInfoSaasRequest(request)
        executeSaasRequest(saasRequest, AiSearchInletInfoCallback(result))
    }

    fun queryLatestRiskAlarmMessage(
        productId: String,
        deviceId: String,
        channelIds: MutableList<String>,
        multiView: String,
        result: ResultCallback<GetDeviceLatestRiskAlarmMessageResponse>,
    ) {
        // Any non-empty list uses its first entry. An empty list uses "0", so channelIds[0] is
        // never read on an empty list.
        val primaryChannel = if (channelIds.isNotEmpty()) channelIds[0] else "0"
        // Only the primary channel is looked up here, even though the request below carries the
        // whole channelIds list.
        val latestMessage = MessageUtils.queryLatestChannelMessage(
            productId, deviceId, primaryChannel
        )
        val latestTime = latestMessage?.time
        // With no earlier message, or a message with no time, the start time is an empty string.
        // Otherwise it is the message time in the compact format from MessageUtils.
        val startTimeText = if (latestTime == null) "" else {
            MessageUtils.formatTimestampCompact(latestTime)
        }
        // The flag is read on every call, so a change to the media message setting takes effect on
        // the next query without any cached value.
        val messageCode = if (MediaProviderLocator.getMediaMessageDiff().isSceneEventAlarmEnabled()) {
            "HIGH_RISK_OR_SCENE_EVENT"
        } else {
            "HIGH_RISK_ONLY"
        }
        // Unlike searchAismartFinder, multiView is passed as a String here. The start time and
        // message code built above go in with the caller's full channel list.
        val request = GetDeviceLatestRiskAlarmMessageRequest(
            productId, deviceId, channelIds, multiView, startTimeText, messageCode
        )
        val saasRequest = GetDeviceLatestRiskAlarmMessageSaasRequest(request)
        executeSaasRequest(saasRequest, LatestRiskAlarmCallback(result))
    }

    /**
     * There is no separate request model: both values go straight into MemberInfoQuerySaasRequest,
     * nulls included.
     */
    fun queryMemberInfo(
        isNeedFeatureImage: Boolean?,
        featureIds: String?,
        result: ResultCallback<MemberInfoQueryResponse>,
    ) {
        val saasRequest = MemberInfoQuerySaasRequest(isNeedFeatureImage, featureIds)
        executeSaasRequest(saasRequest, MemberInfoQueryCallback(result))
    }

    /**
     * A null featureId is still sent; nothing checks it here.
     */
    fun queryMemberInfoDetail(featureId: Long?, result: ResultCallback<MemberInfoQueryDetailResponse>) {
        val request = MemberInfoQueryDetailRequest(featureId)
        val saasRequest = MemberInfoQueryDetailSaasRequest(request)
        executeSaasRequest(saasRequest, MemberInfoDetailCallback(result))
    }

    /**
     * The seven request fields are passed by position into MemberInfoTryAddRequest. Several of
     * them are String?, so keep the argument order the same on both sides.
     */
    fun tryAddMemberInfo(
        productId: String?,
        deviceId: String?,
        alarmId: String?,
        featureUrlWithScoreList: MutableList<MemberInfoTryAddFeatureScoreItem>?,
        channelId: String?,
        featureId: Long?,
        deleteIdList: MutableList<Long>?,
        result: ResultCallback<MemberInfoTryAddResponse>,
    ) {
        val request = MemberInfoTryAddRequest(
            productId,
            deviceId,
            alarmId,
            featureUrlWithScoreList,
            channelId,
            featureId,
            deleteIdList
        )
        val saasRequest = MemberInfoTryAddSaasRequest(request)
        executeSaasRequest(saasRequest, MemberInfoTryAddCallback(result))
    }

    /**
     * The callback handed to executeSaasRequest for tryGetBestFeatureImage: it turns the raw Saas
     * response into the typed model before the caller's callback runs.
     */
    class TryGetFeatureImageCallback(private val callback: ResultCallback<BestFeatureImageTryGetResponse>) : ResultCallback<SaasApiRequestEx.Response> {
        override fun onSuccess(response: SaasApiRequestEx.Response) {
            val gson = Gson()
            // The whole body is parsed as a TransforMode envelope. Its generic type comes from
            // TryGetFeatureImageType, because a plain class literal would lose the type argument
            // to erasure.
            val transforMode =
                gson.fromJson<TransforMode<*>>(
                    response.body,
                    TryGetFeatureImageType().type,
                )
            // The data field is written back to JSON and parsed again with the concrete class, so
            // rsp comes out as a BestFeatureImageTryGetResponse whatever type the envelope held
            // the data as.
            val rsp = gson.fromJson<BestFeatureImageTryGetResponse>(
                gson.toJson(transforMode.data),
                BestFeatureImageTryGetResponse::class.java,
            )
            callback.onSuccess(rsp)
        }

        /**
         * The stack trace is printed and the same exception is forwarded, so the caller sees the
         * original error.
         */
        override fun onFailure(e: Exception) {
            e.printStackTrace()
            callback.onFailure(e)
        }
    }

    /**
     * The anonymous-subclass form keeps the full generic envelope type at runtime for Gson.
     */
    class TryGetFeatureImageType : TypeToken<TransforMode<BestFeatureImageTryGetResponse?>?>()

    /**
     * A fastjson TypeReference, not a Gson TypeToken, because JsonUtils.fromJson takes its type.
     * Only addFeatureImage uses it, to read the request back as a map.
     */
    class AddFeatureImageType  : TypeReference<HashMap<String?, Any?>?>()

    /**
     * Decodes updateFeatureImage replies in the same two steps as TryGetFeatureImageCallback, with
     * FeatureImageUpdateResponse as the target.
     */
    class UpdateFeatureImageCallback(private val callback: ResultCallback<FeatureImageUpdateResponse>) : ResultCallback<SaasApiRequestEx.Response> {
        override fun onSuccess(response: SaasApiRequestEx.Response) {
            val gson = Gson()
            val transforMode =
                gson.fromJson<TransforMode<*>>(
                    response.body,
                    UpdateFeatureImageType().type,
                )
            val rsp = gson.fromJson<FeatureImageUpdateResponse>(
                gson.toJson(transforMode.data),
                FeatureImageUpdateResponse::class.java,
            )
            callback.onSuccess(rsp)
        }

        /**
         * The exception is logged and then passed on unchanged.
         */
        override fun onFailure(e: Exception) {
            e.printStackTrace()
            callback.onFailure(e)
        }
    }

    /**
     * Envelope type used by UpdateFeatureImageCallback; the two must name the same response class.
     */
    class UpdateFeatureImageType : TypeToken<TransforMode<FeatureImageUpdateResponse?>?>()

    /**
     * Decodes findUserMixAlarmMessages replies: it parses the envelope, then turns data into a
     * FindUserMixAlarmMessagesResponse.
     */
    class FindAlarmMessagesCallback(private val callback: ResultCallback<FindUserMixAlarmMessagesResponse>) : ResultCallback<SaasApiRequestEx.Response> {
        override fun onSuccess(response: SaasApiRequestEx.Response) {
            val gson = Gson()
            val transforMode =
                gson.fromJson<TransforMode<*>>(
                    response.body,
                    FindAlarmMessagesType().type,
                )
            val rsp =
                gson.fromJson<FindUserMixAlarmMessagesResponse>(
                    gson.toJson(transforMode.data),
                    FindUserMixAlarmMessagesResponse::class.java,
                )
            callback.onSuccess(rsp)
        }

        override fun onFailure(e: Exception) {
            e.printStackTrace()
            callback.onFailure(e)
        }
    }

    /**
     * Full envelope type used by FindAlarmMessagesCallback when it parses the body.
     */
    class FindAlarmMessagesType : TypeToken<TransforMode<FindUserMixAlarmMessagesResponse?>?>()

    /**
     * Decodes searchAismartFinder replies in the same envelope-then-data steps, with
     * AismartFinderResponse as the target.
     */
    class AismartFinderCallback(private val callback: ResultCallback<AismartFinderResponse>) : ResultCallback<SaasApiRequestEx.Response> {
        override fun onSuccess(response: SaasApiRequestEx.Response) {
            val gson = Gson()
            val transforMode = gson.fromJson<TransforMode<*>>(response.body, AismartFinderType().type)
            // The target class is fixed here, so Kotlin infers the type argument that the other
            // callbacks write out.
            val rsp = gson.fromJson(gson.toJson(transforMode.data), AismartFinderResponse::class.java)
            callback.onSuccess(rsp)
        }

        override fun onFailure(e: Exception) {
            e.printStackTrace()
            callback.onFailure(e)
        }
    }

    /**
     * Envelope type for AismartFinderCallback; its type argument must match the class used when
     * data is parsed again.
     */
    class AismartFinderType : TypeToken<TransforMode<AismartFinderResponse?>?>()

    /**
     * Decodes replies for both getInletInfo and queryAiSearchInletInfo, since they share one
     * request path.
     */
    class AiSearchInletInfoCallback(private val callback: ResultCallback<GetDeviceAiSearchBoxVasInletInfoResponse>) :
        ResultCallback<SaasApiRequestEx.Response> {
        override fun onSuccess(response: SaasApiRequestEx.Response) {
            val gson = Gson()
            val transforMode =
                gson.fromJson<TransforMode<*>>(
                    response.body,
                    AiSearchInletInfoType().type
                )
            val rsp = gson.fromJson(
                gson.toJson(transforMode.data),
                GetDeviceAiSearchBoxVasInletInfoResponse::class.java
            )
            callback.onSuccess(rsp)
        }

        override fun onFailure(e: Exception) {
            e.printStackTrace()
            callback.onFailure(e)
        }
    }

    /**
     * Envelope type used by AiSearchInletInfoCallback.
     */
    class AiSearchInletInfoType : TypeToken<TransforMode<GetDeviceAiSearchBoxVasInletInfoResponse?>?>()

    /**
     * Decodes queryLatestRiskAlarmMessage replies into GetDeviceLatestRiskAlarmMessageResponse
     * after parsing the envelope.
     */
    class LatestRiskAlarmCallback(private val callback: ResultCallback<GetDeviceLatestRiskAlarmMessageResponse>) :
        ResultCallback<SaasApiRequestEx.Response> {
        override fun onSuccess(response: SaasApiRequestEx.Response) {
            val gson = Gson()
            val transforMode =
                gson.fromJson<TransforMode<*>>(
                    response.body,
                    LatestRiskAlarmType().type,
                )
            val rsp =
                gson.fromJson<GetDeviceLatestRiskAlarmMessageResponse>(
                    gson.toJson(transforMode.data),
                    GetDeviceLatestRiskAlarmMessageResponse::class.java,
                )
            callback.onSuccess(rsp)
        }

        /**
         * The same logging and forwarding as the other callbacks, so callers see one error
         * behaviour for every request.
         */
        override fun onFailure(e: Exception) {
            e.printStackTrace()
            callback.onFailure(e)
        }
    }

    /**
     * Envelope type used by LatestRiskAlarmCallback.
     */
    class LatestRiskAlarmType : TypeToken<TransforMode<GetDeviceLatestRiskAlarmMessageResponse?>?>()

    /**
     * Decodes queryMemberInfo replies: it reads the envelope, then parses data as a
     * MemberInfoQueryResponse.
     */
    class MemberInfoQueryCallback(private val callback: ResultCallback<MemberInfoQueryResponse>) : ResultCallback<SaasApiRequestEx.Response> {
        override fun onSuccess(response: SaasApiRequestEx.Response) {
            val gson = Gson()
            val transforMode =
                gson.fromJson<TransforMode<*>>(
                    response.body,
                    MemberInfoQueryType().type,
                )
            val rsp =
                gson.fromJson<MemberInfoQueryResponse>(
                    gson.toJson(transforMode.data),
                    MemberInfoQueryResponse::class.java,
                )
            callback.onSuccess(rsp)
        }

        override fun onFailure(e: Exception) {
            e.printStackTrace()
            callback.onFailure(e)
        }
    }

    /**
     * Envelope type used by MemberInfoQueryCallback.
     */
    class MemberInfoQueryType : TypeToken<TransforMode<MemberInfoQueryResponse?>?>()

    /**
     * Decodes queryMemberInfoDetail replies into MemberInfoQueryDetailResponse in the same two
     * steps.
     */
    class MemberInfoDetailCallback(private val callback: ResultCallback<MemberInfoQueryDetailResponse>) : ResultCallback<SaasApiRequestEx.Response> {
        override fun onSuccess(response: SaasApiRequestEx.Response) {
            val gson = Gson()
            val transforMode =
                gson.fromJson<TransforMode<*>>(
                    response.body,
                    MemberInfoDetailType().type,
                )
            val rsp = gson.fromJson<MemberInfoQueryDetailResponse>(
                gson.toJson(transforMode.data),
                MemberInfoQueryDetailResponse::class.java,
            )
            callback.onSuccess(rsp)
        }

        override fun onFailure(e: Exception) {
            e.printStackTrace()
            callback.onFailure(e)
        }
    }

    /**
     * Envelope type used by MemberInfoDetailCallback.
     */
    class MemberInfoDetailType : TypeToken<TransforMode<MemberInfoQueryDetailResponse?>?>()

    /**
     * Decodes tryAddMemberInfo replies: it parses the envelope, then turns data into a
     * MemberInfoTryAddResponse.
     */
    class MemberInfoTryAddCallback(private val callback: ResultCallback<MemberInfoTryAddResponse>) : ResultCallback<SaasApiRequestEx.Response> {
        override fun onSuccess(response: SaasApiRequestEx.Response) {
            val gson = Gson()
            val transforMode =
                gson.fromJson<TransforMode<*>>(
                    response.body,
                    MemberInfoTryAddType().type,
                )
            val rsp =
                gson.fromJson<MemberInfoTryAddResponse>(
                    gson.toJson(transforMode.data),
                    MemberInfoTryAddResponse::class.java,
                )
            callback.onSuccess(rsp)
        }

        override fun onFailure(e: Exception) {
            e.printStackTrace()
            callback.onFailure(e)
        }
    }

    /**
     * Envelope type used by MemberInfoTryAddCallback. A new callback added to this object needs
     * its own type like this one.
     */
    class MemberInfoTryAddType : TypeToken<TransforMode<MemberInfoTryAddResponse?>?>()
}
