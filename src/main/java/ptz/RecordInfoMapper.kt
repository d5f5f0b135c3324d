package ptz

/** 通话页的云台面板：即实况页的 MbHelper */
typealias RecordInfoMapper = MbHelper
