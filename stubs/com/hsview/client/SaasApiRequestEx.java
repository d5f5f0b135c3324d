// Stand-in for the maker's HTTP client SDK (com.hsview.client): a SaaS request whose answer is kept as
// its raw JSON body (Response.getBody()) for the caller to read.
package com.hsview.client;

public abstract class SaasApiRequestEx extends SaasApiRequest {
    @Override
    public HsviewResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
    }
}
