// Stand-in for the adx SDK's settings entity (ad services are not rebuilt): the ad settings read from adx_settings.json.
package com.lannevel.adx.sdk.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class AdSetting {
    public Data data;

    public static AdSetting parse(String json) {
        return JSON.parseObject(json, AdSetting.class);
    }

    public static class Data {
        public As as;

        public static class As {
            public long sid_n;
            public long sid_f;
            /** slot whose cache holds the bidding ads */
            public long bid_sid;
            public List<Slot> slots = new ArrayList<>();
            public List<Ermr> ermr = new ArrayList<>();

            public Slot findSlot(long slotId) {
                for (Slot slot : slots) {
                    if (slot.sid == slotId) return slot;
                }
                return null;
            }

            public static class Slot {
                public long sid;
                /** "full_screen" for a full-screen video slot, else a reward video slot */
                public String fmt;
                public double avg_cpm;
                public int low_cpm;
                public long timeout;
                public int pos;
                /** bidding ads beside the waterfall */
                public List<Bid> bids = new ArrayList<>();
                /** when set, the slot's loads fail with this error */
                public Err err;

                /** one bidding ad: its network ("tt", "gdt", "ks", ...) and cpm */
                public static class Bid {
                    public String src;
                    public double cpm;
                }

                public static class Err {
                    public int cd;
                    public String ms;
                }
            }

            /** report-error filter of one ad unit: codes to report, and messages that keep a code unreported */
            public static class Ermr {
                public String uid;
                public List<String> er_cd;
                public List<String> er_ms;

                public List<String> getEr_cd() {
                    return er_cd;
                }

                public List<String> getEr_ms() {
                    return er_ms;
                }
            }
        }
    }
}
