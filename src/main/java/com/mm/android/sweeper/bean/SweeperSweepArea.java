/*
 * Holds one map's sweep areas: a map id, a version string and the regions as a raw JSON string.
 * getRegions turns that string into a list of SweepArea objects on demand and keeps the parsed
 * list in a transient field.
 */
package com.mm.android.sweeper.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lc.lib.map.bean.SweepArea;

import java.util.List;

import storage.JsonUtils;

public class SweeperSweepArea {
    private int mapId;
    private String regions;
    // Parsed lazily from the regions JSON string; not serialized
    private  transient List<SweepArea> _regions;
    private String version;

    public int getMapId() {
        return mapId;
    }

    public List<SweepArea> getRegions() {
        // Parses only while the cached list is still null. When regions is null or empty it skips
        // parsing and returns null.
        if (_regions == null && !TextUtils.isEmpty(regions)) {
            _regions = (List<SweepArea>) JsonUtils.fromJson(regions, (new TypeReference<List<SweepArea>>() {
            }).getType());
        }

        return _regions;
    }

    public String getVersion() {
        return version;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setRegions(String regions) {
        this.regions = regions;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
