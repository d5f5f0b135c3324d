/*
 * Keeps image listeners per URL in one global map. addListener creates a URL's set on first use,
 * notifyFail calls each fail callback for a key, and removeListeners drops the URL's whole set.
 */
package app.imageload

// Its callers name the registry as an object.
object ImageListenerRegistry {

// 描述 全局注册监听
val listenersByUrl: HashMap<String, HashSet<ImageListener>> = HashMap()

fun addListener(url: String, listener: ImageListener) {


    var setToAdd: HashSet<ImageListener>? = listenersByUrl[url]
    if (setToAdd == null) {
        setToAdd = HashSet()
        listenersByUrl[url] = setToAdd
    }
    try {
        // Because ImageListener is a data class, a listener that is equal by its three callbacks
        // to one already in the set is not added again.
        setToAdd.add(listener)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun notifyFail(
    key: String,
    loadObj: Any?,
    throwable: Throwable?,
    errorCode: Int
) {
    listenersByUrl[key]?.forEach {
        it.failCallback?.invoke(loadObj, throwable, errorCode)
    }
}


fun removeListeners(url: String) {
    try {
        listenersByUrl.remove(url)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
}
