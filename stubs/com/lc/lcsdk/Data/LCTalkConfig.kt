// Stand-in for the maker's talk SDK (outside code, not served): the settings a talk session is opened with (the screen it is opened from).
package com.lc.lcsdk.Data

class LCTalkConfig(val screenName: String)
