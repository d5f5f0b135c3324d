// Stand-in for the maker's HTTP client SDK (com.hsview.client): a request to the cloud's SaaS API.
package com.hsview.client;

public abstract class SaasApiRequest extends HsviewRequest {
    protected boolean buildSaasApi(String method, String data, String version) {
        return buildApi(method, data, version);
    }
}
