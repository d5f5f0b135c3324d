package com.mm.android.selronia.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * The cloud's answer to running a scene: whether the scene had no commands, and per device the
 * commands it sent with their outcome.
 */
public class TriggerSceneResponse implements Serializable {
    private boolean noCmds;
    private List<Result> resultList;

    public boolean isNoCmds() {
        return noCmds;
    }

    public List<Result> getResultList() {
        return resultList;
    }

    public static class Result implements Serializable {
        private String deviceId;
        private List<Cmd> cmdList;

        public String getDeviceId() {
            return deviceId;
        }

        public List<Cmd> getCmdList() {
            return cmdList;
        }
    }

    public static class Cmd implements Serializable {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
