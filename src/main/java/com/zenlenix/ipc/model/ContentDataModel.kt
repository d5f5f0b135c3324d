package com.zenlenix.ipc.model

/** A message from the IMS tool: data.operate holds the command and its settings (a JSON object). */
class ContentDataModel {
    var data: Data? = null

    class Data {
        var operate: Operate? = null
    }

    class Operate {
        var cmd: String? = null
        var data: Any? = null
    }
}
