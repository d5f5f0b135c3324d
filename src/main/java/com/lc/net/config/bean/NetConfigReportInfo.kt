package com.lc.net.config.bean

/** The report of one network configuration run, handed to its result callback; each kind of run adds its own fields. */
open class NetConfigReportInfo
