/*
 * Stand-in for Kuaishou TurboAgent's TurboConfig and its builder (com.kwai.monitor.log), which no
 * registry serves: the builder calls the KS analytics observer makes; it only holds the values.
 */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {

    private final Context context;
    private final boolean enableDebug;
    private final String appChannel;
    private final String appName;
    private final String appId;

    private TurboConfig(TurboConfigBuilder builder) {
        context = builder.context;
        enableDebug = builder.enableDebug;
        appChannel = builder.appChannel;
        appName = builder.appName;
        appId = builder.appId;
    }

    public static class TurboConfigBuilder {
        private final Context context;
        private boolean enableDebug;
        private String appChannel;
        private String appName;
        private String appId;

        private TurboConfigBuilder(Context context) {
            this.context = context;
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder(context);
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
