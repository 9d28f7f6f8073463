// Stand-in for the Volcengine security SDK (not served by any registry): the start-up settings and their
// builder, with the obfuscated names kept as the app calls them.
package com.volcengine.mobsecBiz.metasec.ml;

public class uc86_2 {

    final String appId;
    final String license;
    final int type;
    final String channel;
    final com.volcengine.mobsecBiz.metasec.uc86.uc86_2 listener;

    private uc86_2(uc86_3 builder) {
        appId = builder.appId;
        license = builder.license;
        type = builder.type;
        channel = builder.channel;
        listener = builder.listener;
    }

    public static class uc86_3 {

        private final String appId;
        private final String license;
        private final int type;
        private String channel = "";
        private com.volcengine.mobsecBiz.metasec.uc86.uc86_2 listener;

        public uc86_3(String appId, String license, int type) {
            this.appId = appId;
            this.license = license;
            this.type = type;
        }

        public uc86_3 ಆ(String channel) {
            this.channel = channel == null ? "" : channel;
            return this;
        }

        public uc86_3 ಆ(com.volcengine.mobsecBiz.metasec.uc86.uc86_2 listener) {
            this.listener = listener;
            return this;
        }

        public uc86_2 ಆ() {
            return new uc86_2(this);
        }
    }
}
