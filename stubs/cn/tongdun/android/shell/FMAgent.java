// Stand-in for the device-fingerprint SDK (not served by any registry): the black box is a Base64 hash of
// the app name, options, package and ANDROID_ID it is started with; "" before init.
package cn.tongdun.android.shell;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import cn.tongdun.android.shell.inter.FMCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FMAgent {

    private static String blackBox = "";

    public static void init(Context context, TDOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = option.appName + "|" + option.production + "|" + option.disabled + "|"
                + context.getPackageName() + "|" + androidId;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            blackBox = Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (option.callback != null) {
            option.callback.onEvent(blackBox);
        }
    }

    public static String onEvent(Context context) {
        return blackBox;
    }

    public static class Builder {

        private final TDOption option = new TDOption();

        public Builder disableInstallPackageList() {
            option.disabled.add("installPackageList");
            return this;
        }

        public Builder disableDebugger() {
            option.disabled.add("debugger");
            return this;
        }

        public Builder disableGPS() {
            option.disabled.add("gps");
            return this;
        }

        public Builder disableRunningTasks() {
            option.disabled.add("runningTasks");
            return this;
        }

        public Builder disableSensor() {
            option.disabled.add("sensor");
            return this;
        }

        public Builder disableReadPhone() {
            option.disabled.add("readPhone");
            return this;
        }

        public Builder production(boolean production) {
            option.production = production;
            return this;
        }

        public Builder appName(String appName) {
            option.appName = appName == null ? "" : appName;
            return this;
        }

        public Builder callback(FMCallback callback) {
            option.callback = callback;
            return this;
        }

        public TDOption build() {
            return option;
        }
    }
}
