/*
 * Turns a string of '0'/'1' characters into a boolean array.
 */
package observer

object BitmapUtil {
    /**
     * Only the character '1' maps to true, so "1021" gives [true, false, false, true]. A null or
     * empty string gives an empty array.
     */
    fun parseBits(bitmap: String?): BooleanArray {
        if (bitmap == null || "" == bitmap) {
            return BooleanArray(0)
        }
        val bitArr = BooleanArray(bitmap.length)
        var i = 0
        val length = bitmap.length
        while (i < length) {
            if (bitmap[i] == '1') {
                bitArr[i] = true
            }
            i++
        }
        return bitArr
    }
}
