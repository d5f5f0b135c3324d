/*
 * Downloads a URL to a local file asynchronously and reports the outcome through a
 * DownloadCallback. download rejects anything that does not start with http: or https:. It then
 * hands the shared client from getClient, the callback and the target path to
 * InterceptorInstaller, and passes a request from RequestFactory and an OkHttp Callback along the
 * object that call returns. Only a 200 response is written to disk, through saveResponse,
 * saveToFile and openStream. A null response, any other code, a transport error or a failed write
 * ends in callback.onFailure.
 */
package download;

import com.lc.stl.exception.BusinessException;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import callback.DownloadCallback;
import log.LogUtil;
import app.network.InterceptorInstaller;

public class FileDownloader {

    /**
     * Built on the first getClient call and then shared by every download.
     */
    private static OkHttpClient client;

    /**
     * Package-level entry to saveToFile; true only when the whole body was copied to outputFile.
     */
    static boolean saveResponse(Response response, String outputFile) {
        return saveToFile(response, outputFile);
    }

    public static void download(final String urlString, final String filePath, final DownloadCallback callback) {
        if (urlString == null || !(urlString.startsWith("http:") || urlString.startsWith("https:"))) {
            LogUtil.logger.error("unexpected url: " + urlString);
            if (callback != null) {
                callback.onFailure(new BusinessException("unexpected url: " + urlString));
            }
            return;
        }
        // The client, callback and file path go to InterceptorInstaller first, and the request and
        // result Callback are then passed along the returned chain.
        InterceptorInstaller.attachInterceptor(FileDownloader.getClient(), callback, filePath)
            .b(RequestFactory.buildRequest(urlString))
            .M(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection, timeout and cancellation errors arrive here and are forwarded
                    // unchanged as the IOException.
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (null == response) {
                        callback.onFailure(new BusinessException(-1001, "Response is null"));
                    } else {
                        // Only exactly 200 counts, so 204 or 206 also fail; the response is closed
                        // first to release its connection, and its code becomes the exception
                        // code.
                        if (200 != response.code()) {
                            response.close();
                            callback.onFailure(new BusinessException(response.code(), "Response.code is not 200"));
                        } else {
                            // The body is written on the callback's thread, so the file is
                            // complete before onSuccess receives the response's text form.
                            boolean saved = saveResponse(response, filePath);
                            if (saved) {
                                callback.onSuccess(response.toString());
                            } else {
                                callback.onFailure(new BusinessException(-1002, "Save File Failed"));
                            }
                        }
                    }
                }
            });
    }

    /**
     * Returns the body stream only for a 2xx response that has a body, and null otherwise.
     */
    private static InputStream openStream(Response response) throws IOException{
        if(response != null && response.isSuccessful()){
            ResponseBody body = response.body();
            if (body != null) {
                return body.byteStream();
            }
        }
        return null;
    }

    
    /**
     * The synchronized check-and-create means concurrent first calls build a single client, and
     * later calls return that same instance.
     */
    public synchronized static OkHttpClient getClient() {
        if (client == null) {
             client = new OkHttpClient.Builder()
                    .f(120, TimeUnit.SECONDS)
                    .U(120, TimeUnit.SECONDS)
                    .Y(120, TimeUnit.SECONDS)
                    .build();
        }

        return client;
    }

    /**
     * 将网络返回的响应写入文件。
     *
     * @param response   响应
     * @param outputFile 要写入的文件
     * @return true if saveResponse succeeds.
     */
    private static boolean saveToFile(Response response, String outputFile) {
        // Both streams start null so the finally block can tell which ones were opened.
        BufferedInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new BufferedInputStream(openStream(response));
            // FileOutputStream creates or truncates the target, and a missing parent directory
            // throws here, so the method returns false.
            output = new FileOutputStream(outputFile);
            long len;
            // Copies in 10240-byte chunks until read returns -1; each write takes only len bytes,
            // so a short last read of, say, 300 bytes adds no stale buffer data.
            byte[] buffer = new byte[10240];
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, (int) len);
            }
            // Errors while closing here are only printed, so a fully copied body still returns
            // true.
            try {
                output.flush();
                output.close();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, so streams left open when the copy threw are also flushed and
            // closed.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
