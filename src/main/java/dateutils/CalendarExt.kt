package dateutils

import java.util.Calendar
import timeutil.isOfDay

/** 该时间是否是今天 */
fun Calendar.isToday(): Boolean = isOfDay()
