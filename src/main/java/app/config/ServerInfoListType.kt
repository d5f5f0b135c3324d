/*
 * Captures the generic ArrayList<ServerInfo?> type so saved server lists can be deserialized.
 */
package app.config

import com.alibaba.fastjson.TypeReference
import com.lc.lib.ServerInfo

internal class ServerInfoListType() : TypeReference<ArrayList<ServerInfo?>?>()
