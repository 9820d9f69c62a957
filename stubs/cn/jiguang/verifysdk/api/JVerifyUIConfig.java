// Stand-in for JVerification's login-page settings: it keeps what the app sets.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records each login-page setting in a map under its setter's name, and pairs custom views with
 * their click callbacks by list index; build() hands the builder's own collections to the config
 * without copying them.
 */
public class JVerifyUIConfig {
    public final Map<String, Object> settings;
    public final List<View> customViews;
    public final List<JVerifyUIClickCallback> customCallbacks;

    JVerifyUIConfig(Builder builder) {
        settings = builder.settings;
        customViews = builder.customViews;
        customCallbacks = builder.customCallbacks;
    }

    public static class Builder {
        final Map<String, Object> settings = new HashMap<>();
        final List<View> customViews = new ArrayList<>();
        final List<JVerifyUIClickCallback> customCallbacks = new ArrayList<>();

        private Builder set(String key, Object value) {
            settings.put(key, value);
            return this;
        }

        public Builder setNavColor(int v) { return set("navColor", v); }
        public Builder setNavTextColor(int v) { return set("navTextColor", v); }
        public Builder setNavReturnImgPath(String v) { return set("navReturnImgPath", v); }
        public Builder setNumberColor(int v) { return set("numberColor", v); }
        public Builder setAppPrivacyOne(String name, String url) { return set("appPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyColor(int base, int link) { return set("appPrivacyColor", new int[]{base, link}); }
        public Builder setUncheckedImgPath(String v) { return set("uncheckedImgPath", v); }
        public Builder setCheckedImgPath(String v) { return set("checkedImgPath", v); }
        public Builder setSloganTextColor(int v) { return set("sloganTextColor", v); }
        public Builder setLogoOffsetY(int v) { return set("logoOffsetY", v); }
        public Builder setLogoImgPath(String v) { return set("logoImgPath", v); }
        public Builder setNumFieldOffsetY(int v) { return set("numFieldOffsetY", v); }
        public Builder setSloganOffsetY(int v) { return set("sloganOffsetY", v); }
        public Builder setLogBtnOffsetY(int v) { return set("logBtnOffsetY", v); }
        public Builder setNumberSize(int v) { return set("numberSize", v); }
        public Builder setPrivacyState(boolean v) { return set("privacyState", v); }
        public Builder setLogBtnImgPath(String v) { return set("logBtnImgPath", v); }
        public Builder setNavTransparent(boolean v) { return set("navTransparent", v); }
        public Builder setPrivacyOffsetY(int v) { return set("privacyOffsetY", v); }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            customCallbacks.add(callback);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
