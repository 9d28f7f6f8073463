/*
 * Holds the app's fixed settings (server host, page addresses, ad slot ids and the SDK keys) in
 * one eagerly created singleton. Every getter returns a constant, so values never change while the
 * app runs and callers may read them from any thread.
 */
package com.android.appconfig;

/**
 * 应用固定配置<br>
 * 广告位id、各SDK的key、域名与协议地址集中在这里，其他类只通过getInstance()读取。
 */
public class AppConfigManager {

    private static final AppConfigManager instance = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return instance;
    }

    /**
     * Private so that the static instance is the only one.
     */
    private AppConfigManager() {
    }

    // 服务器主域名，其他地址由它拼出（如 https://confme.<host>/pem）
    private static final String BASE_HOST = "game-extra-app.example";

    public String getBaseUrl() {
        return BASE_HOST;
    }

    public String getAppName() {
        return "一起来拼块";
    }

    public String getUrlPrivacy() {
        return "https://h5." + BASE_HOST + "/privacy.html";
    }

    public String getUrlDeal() {
        return "https://h5." + BASE_HOST + "/agreement.html";
    }

    // 广告位id，与AdManager中的默认值一致
    public int getSplashSlotId() {
        // These ids are plain ints handed to the ad code, so one changed here only takes effect
        // where callers read it through these getters.
        return 663100;
    }

    public int getHotSplashSlotId() {
        return 823101;
    }

    public int getImgSlotId() {
        return 804000;
    }

    public int getRewardSlotId() {
        return 812100;
    }

    public int getFullScreenSlotId() {
        // Returns the same id as getForceAnswerSlotId, so both placements use one slot; changing
        // one getter does not change the other.
        return 662102;
    }

    public int getInsertSlotId() {
        return 826100;
    }

    public int getBannerSlotId() {
        return 828100;
    }

    public int getAnswerSlotId() {
        return 662100;
    }

    public int getForceAnswerSlotId() {
        return 662102;
    }

    // 广告网络的appKey
    public String getTTKEY() {
        return "5000000";
    }

    public String getGDT() {
        return "1100000000";
    }

    public String getKSKEY() {
        return "500000001";
    }

    public String getSSPSKEY() {
        return "ssp0000000000000";
    }

    public String getWXID() {
        return "wx0000000000000000";
    }

    // 美洽客服
    public String getMQAppKey() {
        return "mq00000000000000000000000000000000";
    }

    public String getMQGroupId() {
        return "mqgroup000000000";
    }

    public String getBuglyAppID() {
        return "0000000000";
    }

    public String getSMKEY() {
        return "sm00000000000000000000000000000000";
    }

    // 日志服务
    public String getSlsProject() {
        return "game-extra-app";
    }

    public String getSlsLogStoreName() {
        return "game-extra-app-log";
    }

    // 火山安全SDK
    public String getHuoShanSafeSDK() {
        return "000000";
    }

    public String getHuoShanSDKLicenseStr() {
        return "license0000000000000000000000000000";
    }
}
