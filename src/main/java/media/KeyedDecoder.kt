/*
 * Decoder that asks a KeyProvider for its key on every access, passing originalKey in as extraKey.
 */
package media

class KeyedDecoder(
    originalKey: String?,
    listener: EncryptedDecoder.DecodeListener?,
    private val keyCallback: KeyProvider
) : EncryptedDecoder(null, originalKey, listener) {
    interface KeyProvider {
        fun getKey(): String?
    }

    override val key2: String?
        get() = keyCallback.getKey()
}
