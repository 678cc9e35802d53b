/*
 * Holds the layout and child view ids a native ad is drawn into. Builder fixes the layout id at
 * construction, and its setters chain by returning the same builder. build then copies all eight
 * values into final fields.
 */
package co.ralrelio;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout and child view ids a native ad is rendered into, made by its Builder.
 */
public class AdConfig {
    final int layoutId;
    final int titleId;
    final int textId;
    final int ctaId;
    final int mainImageId;
    final int iconImageId;
    final int privacyIconId;
    final Map<String, Integer> extras;

    /**
     * Private, so an AdConfig can only be made through Builder.build.
     */
    private AdConfig(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        ctaId = builder.ctaId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        privacyIconId = builder.privacyIconId;
        extras = builder.extras;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int ctaId;
        private int mainImageId;
        private int iconImageId;
        private int privacyIconId;
        private Map<String, Integer> extras = new HashMap<>();

        /**
         * The layout id is the one required value; any id whose setter is never called stays 0.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        public Builder ctaId(int ctaId) {
            this.ctaId = ctaId;
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        /**
         * Each call makes a new AdConfig from the builder's current values, so one builder can
         * make several configs.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
