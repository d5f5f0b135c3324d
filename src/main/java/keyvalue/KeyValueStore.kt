package keyvalue

/** The app's key-value settings store, under the name the cast quality cache uses. */
typealias KeyValueStore = storage.PreferenceStore
