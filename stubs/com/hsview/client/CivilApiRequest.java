// Stand-in for the maker's HTTP client SDK (com.hsview.client): a request to the cloud's civil API.
package com.hsview.client;

public abstract class CivilApiRequest extends HsviewRequest {
    protected boolean buildCivilApi(String method, String data) {
        return buildApi(method, data, null);
    }
}
