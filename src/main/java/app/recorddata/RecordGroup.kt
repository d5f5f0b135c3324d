package app.recorddata

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 一次云录像列表查询的结果：按时间排列的录像，以及多通道设备中每条主录像对应的同组录像
 */
open class RecordGroup<T>(
    val records: ArrayList<T>,
    val multiRecords: LinkedHashMap<T, List<T>>
)
