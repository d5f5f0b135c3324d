/*
 * Returns a new client built from the given one through newBuilder, with an interceptor that
 * passes each request down the chain and rebuilds the response so its body is a
 * TrackingResponseBody tied to the given tag.
 */
package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import app.request.RequestTag;
import app.body.TrackingResponseBody;

public class InterceptorInstaller {

    public static OkHttpClient attachInterceptor(OkHttpClient client, RequestTag tag, String method) {
        Interceptor resource = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The request proceeds first, so the wrapper is applied to the real network
                // response.
                Response resource = chain.proceed(chain.request());
                // Only the body is replaced, and the rest of the response is copied by newBuilder.
                return resource.newBuilder().body(new TrackingResponseBody(resource.body(), tag)).build();
            }
        };
        return client.newBuilder().a(resource).build();
    }
}
