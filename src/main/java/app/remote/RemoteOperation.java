/*
 * A named remote task that runs for a given key and returns its RemoteResult.
 */
package app.remote;

public interface RemoteOperation {

    RemoteResult execute(String key);

    String name();
}
