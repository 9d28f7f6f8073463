// Stand-in for the analytics SDK (not served by any registry): the signed-in user, parsed from the
// game's user JSON (user_id, gender, create_time, is_travel).
package com.g.is;

import org.json.JSONObject;

public class UserInfo {

    private String userId;
    private String gender;
    private String createTime;
    private int isTravel;

    /** Null when the text is empty or not a JSON object. */
    public static UserInfo fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            UserInfo info = new UserInfo();
            info.userId = o.optString("user_id");
            info.gender = o.optString("gender");
            info.createTime = o.optString("create_time");
            info.isTravel = o.optInt("is_travel");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsTravel() {
        return isTravel;
    }
}
