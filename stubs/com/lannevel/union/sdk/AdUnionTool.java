// Stand-in for the union ad SDK's core (ad services are not rebuilt): starts the SDK from the adx settings and hands out its ad manager.
package com.lannevel.union.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.storage.TrackerStorage;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class AdUnionTool {
    private static final String SDK_VERSION_NAME = "1.0.0-standin";
    private static final AdUnionTool INSTANCE = new AdUnionTool();
    private final UnionAdManager adManager = new UnionAdManager();
    private Config config;

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    /**
     * Starts the SDK: the adx settings become the stored ad config ("liquid_ad_config") and their
     * answer slot ids go to the listener; without settings the listener hears of the failure.
     */
    public static void initialize(Config config, UnionConfigBackListener listener) {
        INSTANCE.config = config;
        AdTool.getAdTool().init(config.context, config.customController);
        UnionActivityUtils.getInstance().register(AdTool.getAdTool().getContext());
        String settings = AdTool.getAdTool().getAdxManager().getSettingsJson();
        AdSetting.Data.As as = AdTool.getAdTool().getAdxManager().getAs();
        if (settings != null && as != null) {
            TrackerStorage.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_config", settings);
        }
        PlaceholderAd.MAIN.post(() -> {
            if (listener == null) return;
            if (as != null) {
                listener.onSuccess(as.sid_n, as.sid_f);
            } else {
                listener.onFailed();
            }
        });
    }

    public Context getContext() {
        return AdTool.getAdTool().getContext();
    }

    public UnionAdManager getAdManager() {
        return adManager;
    }

    /** What the app starts the SDK with. */
    public static class Config {
        private Context context;
        private boolean debug;
        private final Map<String, String> appKeys = new HashMap<>();
        private String oaid;
        private String channel;
        private String deviceId;
        private String baseUrl;
        private UnionCustomController customController;
    }

    public static class Builder {
        private final Config config = new Config();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        /** The app key of one ad network ("tt", "gdt", "ks", "ssp"). */
        public Builder setAppKey(String network, String appKey) {
            config.appKeys.put(network, appKey);
            return this;
        }

        public Builder setOaid(String oaid) {
            config.oaid = oaid;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            config.baseUrl = baseUrl;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
