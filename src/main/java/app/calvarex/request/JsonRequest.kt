/*
 * Holds one shared Moshi instance and adds two helpers: toJson2 serializes any object by its
 * runtime class, and toSaasRequest wraps a BaseRequest in a SaasRequest and builds it at once.
 */
package app.calvarex.request

import com.hsview.client.SaasApiRequest
import com.mm.android.iotdeviceadd.base.BaseRequest
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

// Classes without a generated adapter are read and written by reflection.
private val moshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

fun getMoshi(): Moshi {
    return moshi
}

fun Any.toJson2(): String {
    return moshi.adapter(this.javaClass).toJson(this)
}

fun BaseRequest.toSaasRequest(): SaasApiRequest {
    return SaasRequest(this).apply { build() }
}
