package format

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Writes a region coordinate with at most two decimals (e.g. 12.345f gives 12.35).
 */
object FloatFormatter {
    @JvmStatic
    fun format(value: Float): Double {
        return BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()
    }
}
