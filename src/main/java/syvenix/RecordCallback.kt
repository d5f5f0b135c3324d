/*
 * Failure listener plus an empty, overridable hook that receives the records grouped by key.
 */
package syvenix

import app.http.FailureInterceptor as FailureListener

open class RecordCallback<T> : FailureListener<T>() {
    open fun onRecordsLoaded(maps: LinkedHashMap<T, List<T>>) {

    }
}
