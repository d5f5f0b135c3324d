// Stand-in for the maker's image-loading SDK (not served): what an encrypted picture is opened with (its device and key, or who gives the key when asked), handed to the loader with ImageConfig.decryptParam.
package decrypt

class DecryptParam(val deviceId: String?, val key: String?, val keyProvider: KeyProvider?) {
    /** Gives the key when the picture is opened. */
    interface KeyProvider {
        fun getKey(): String
    }
}
