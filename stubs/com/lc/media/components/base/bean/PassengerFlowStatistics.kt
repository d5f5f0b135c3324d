// Stand-in for the maker's player SDK (not served): the passenger-flow counts a camera's assist frame carries for one window channel.
package com.lc.media.components.base.bean

class PassengerFlowStatistics(
    var channel: Int = 0,
    var entered_total: Int = 0,
    var exited_total: Int = 0
)
