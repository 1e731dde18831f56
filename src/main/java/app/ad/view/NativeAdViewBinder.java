/*
 * A builder collects a root view and the resource ids of the ad's subviews, and build turns it
 * into a NativeAdViewBinder. The binder reads each id through the builder's static getters but
 * stores only the root view, which getView returns. The setters return the builder, so ids can be
 * chained before build is called.
 */
package app.ad.view;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;

public class NativeAdViewBinder {
    public View view;

    /**
     * The root view is read last and becomes the only state of the binder.
     */
    public NativeAdViewBinder(@NonNull ViewBinderBuilder viewBinderBuilder) {
        // The builder's ids are read but only the root view is kept
        ViewBinderBuilder.getDefaultId(viewBinderBuilder);
        ViewBinderBuilder.getSubtitleId(viewBinderBuilder);
        ViewBinderBuilder.getLabelId(viewBinderBuilder);
        ViewBinderBuilder.getIconId(viewBinderBuilder);
        ViewBinderBuilder.getMediaId(viewBinderBuilder);
        ViewBinderBuilder.getCtaId(viewBinderBuilder);
        ViewBinderBuilder.getAdvertiserId(viewBinderBuilder);
        ViewBinderBuilder.getTitleId(viewBinderBuilder);
        this.view = ViewBinderBuilder.getRootView(viewBinderBuilder);
    }

    public static final class ViewBinderBuilder {
        /**
         * Always 0, since the constructor is the only place it is assigned.
         */
        public final int defaultId;
        public int subtitleId;
        public int labelId;
        public int iconId;
        public int mediaId;
        public int ctaId;
        public int advertiserId;
        public View rootView;
        /**
         * The builder has no setter for this id, so it can only be set through the public field,
         * and otherwise it stays 0.
         */
        public int titleId;


        /**
         * All ids start at 0 until a setter assigns them; the given view becomes the root and may
         * be null.
         */
        public ViewBinderBuilder(View view) {
            Collections.emptyMap();
            this.defaultId = 0;
            this.rootView = view;
        }

        public static int getMediaId(ViewBinderBuilder viewBinderBuilder) {
            return viewBinderBuilder.mediaId;
        }

        public static int getSubtitleId(ViewBinderBuilder viewBinderBuilder) {
            return viewBinderBuilder.subtitleId;
        }

        public static View getRootView(ViewBinderBuilder viewBinderBuilder) {
            return viewBinderBuilder.rootView;
        }

        public static int getIconId(ViewBinderBuilder viewBinderBuilder) {
            return viewBinderBuilder.iconId;
        }

        public static int getTitleId(ViewBinderBuilder viewBinderBuilder) {
            return viewBinderBuilder.titleId;
        }

        public static int getLabelId(ViewBinderBuilder viewBinderBuilder) {
            return viewBinderBuilder.labelId;
        }

        public static int getDefaultId(ViewBinderBuilder viewBinderBuilder) {
            return viewBinderBuilder.defaultId;
        }

        public static int getCtaId(ViewBinderBuilder viewBinderBuilder) {
            return viewBinderBuilder.ctaId;
        }

        public static int getAdvertiserId(ViewBinderBuilder viewBinderBuilder) {
            return viewBinderBuilder.advertiserId;
        }

        /**
         * For example, new ViewBinderBuilder(root).setIconId(a).setCtaId(b).build() sets two ids
         * and yields a binder whose getView returns root.
         */
        @NonNull
        public final ViewBinderBuilder setIconId(int i) {
            this.iconId = i;
            return this;
        }

        @NonNull
        public final ViewBinderBuilder setMediaId(int i) {
            this.mediaId = i;
            return this;
        }

        @NonNull
        public final ViewBinderBuilder setLabelId(int i) {
            this.labelId = i;
            return this;
        }

        @NonNull
        public final ViewBinderBuilder setAdvertiserId(int i) {
            this.advertiserId = i;
            return this;
        }

        @NonNull
        public final ViewBinderBuilder setCtaId(int i) {
            this.ctaId = i;
            return this;
        }

        @NonNull
        public final NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }

        @NonNull
        public final ViewBinderBuilder setSubtitleId(int i) {
            this.subtitleId = i;
            return this;
        }
    }

    /**
     * Returns the root view passed to the builder, which is null if the builder was given null.
     */
    public View getView() {
        return this.view;
    }
}
