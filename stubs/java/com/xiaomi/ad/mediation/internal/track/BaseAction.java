// Stand-in for the Xiaomi ad mediation SDK's tracking action (vendor SDK, not available here): the
// action's fields as JSON.
package com.xiaomi.ad.mediation.internal.track;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAction {
    public final JSONObject mContent = new JSONObject();

    public static class Builder {
        private final BaseAction built = new BaseAction();

        public Builder(Context context) {
        }

        public Builder action(String action) {
            return put("action", action);
        }

        public Builder tagId(String tagId) {
            return put("tagId", tagId);
        }

        public Builder triggerId(String triggerId) {
            return put("triggerId", triggerId);
        }

        private Builder put(String key, String value) {
            try {
                built.mContent.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public BaseAction build() {
            return built;
        }
    }
}
