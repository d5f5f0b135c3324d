package app.host

import network.ApiClient

/**
 * The API client that the server address and login are set on.
 */
object ApiClientProvider {
    fun getApiClient(): ApiClient? = ApiClient.client
}
