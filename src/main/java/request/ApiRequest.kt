package request

import com.lc.lib.http.http.BaseSaasRequest

/** A cloud (SaaS) request of any method, as the message APIs hand it on to be sent. */
typealias ApiRequest = BaseSaasRequest<*, *>
