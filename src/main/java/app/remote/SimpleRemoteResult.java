/*
 * Immutable RemoteResult made only through its static factories, each fixing one code. Success is
 * defined solely as code 100, and only createSuccess carries result text, while the error
 * factories leave it null.
 */
package app.remote;

public class SimpleRemoteResult implements RemoteResult {

    private final int code;
    private final String result;

    private SimpleRemoteResult(int code, String result) {
        this.code = code;
        this.result = result;
    }

    private SimpleRemoteResult(int code) {
        this.code = code;
        this.result = null;
    }

    public static RemoteResult createNetworkError() {
        return new SimpleRemoteResult(-1004);
    }

    public static RemoteResult createServerError() {
        return new SimpleRemoteResult(-1002);
    }


    public static RemoteResult createCancelled() {
        return new SimpleRemoteResult(-1003);
    }


    public static RemoteResult createSuccess(String remoteResult) {
        return new SimpleRemoteResult(100, remoteResult);
    }

    @Override
    public boolean isSuccess() {
        // createCancelled, for example, gives code -1003, so isSuccess returns false and getResult
        // returns null.
        return code == 100;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getResult() {
        return result;
    }
}
