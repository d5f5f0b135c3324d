/*
 * An immutable running-app record made only through its Builder: the five constructor values go to
 * Unit, and the optional setters fill the extra fields, which stay null, and unpack false, when
 * not set. builder() makes a new instance from the Builder's current values on each call, so one
 * Builder can produce several.
 */
package com.lc.lib.rn.react.bean;

import page.Unit;

/**
 * A React Native app as a container runs it: besides the running app, the bundle's version, hash
 * and id, and whether it runs unpacked (on a preloaded base bundle).
 */
public class RnRunningApp extends Unit {
    private final String bundleVersion;
    private final String bundleHash;
    private final String bundleId;
    private final boolean unpack;

    private RnRunningApp(Builder builder) {
        super(builder.moduleKey, builder.moduleName, builder.bundlePath, builder.grayFlag, builder.baseVersion);
        this.bundleVersion = builder.bundleVersion;
        this.bundleHash = builder.bundleHash;
        this.bundleId = builder.bundleId;
        this.unpack = builder.unpack;
    }

    @Override
    public String getBundleVersion() {
        return bundleVersion;
    }

    @Override
    public String getHash() {
        return bundleHash;
    }

    @Override
    public String toString() {
        // With app id "home", module "Main", version "1.0.3" and base version "0.62" this gives
        // "home/Main 1.0.3 on 0.62"; an unset version prints as null.
        return getAppId() + "/" + getModuleName() + " " + bundleVersion + " on " + getBaseVersion();
    }

    public static class Builder {
        private final String moduleKey;
        private final String moduleName;
        private final String bundlePath;
        private String bundleVersion;
        private String grayFlag;
        private String bundleHash;
        private String bundleId;
        private String baseVersion;
        private boolean unpack;

        /**
         * Key, module name and bundle path are fixed here; every other value is optional.
         */
        public Builder(String moduleKey, String moduleName, String bundlePath) {
            this.moduleKey = moduleKey;
            this.moduleName = moduleName;
            this.bundlePath = bundlePath;
        }

        public Builder bundleVersion(String bundleVersion) {
            this.bundleVersion = bundleVersion;
            return this;
        }

        public Builder grayFlag(String grayFlag) {
            this.grayFlag = grayFlag;
            return this;
        }

        public Builder bundleHash(String bundleHash) {
            this.bundleHash = bundleHash;
            return this;
        }

        public Builder bundleId(String bundleId) {
            this.bundleId = bundleId;
            return this;
        }

        public Builder baseVersion(String baseVersion) {
            this.baseVersion = baseVersion;
            return this;
        }

        public Builder unpack(boolean unpack) {
            this.unpack = unpack;
            return this;
        }

        public RnRunningApp builder() {
            return new RnRunningApp(this);
        }
    }
}
