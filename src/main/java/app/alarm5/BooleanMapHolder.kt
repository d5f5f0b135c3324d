/*
 * Wraps a private map from string keys to Boolean flags, initially empty.
 */
package app.alarm5

class BooleanMapHolder {
    private var flags: HashMap<String, Boolean> = HashMap<String, Boolean>()
}
