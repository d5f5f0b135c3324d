// Stand-in for the maker's HTTP client SDK (com.hsview.client): the answer of a SaaS API request.
package com.hsview.client;

public abstract class SaasApiResponse extends HsviewResponse {
}
