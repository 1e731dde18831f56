package app.sdk.host;

public final class RequestOptions {

    public static final class Builder {
        public boolean debug = false;
        public boolean logEnabled = true;
        public boolean retry = true;
        public boolean async = true;
        public boolean cache = true;
        public boolean verify = true;

        public RequestOptions build() {
            return new RequestOptions(this);
        }

        public Builder disableCache() {
            this.cache = false;
            return this;
        }

        public Builder disableLog() {
            this.logEnabled = false;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public static boolean getVerify(Builder b) {
            return b.verify;
        }

        public static boolean getCache(Builder b) {
            return b.cache;
        }

        public static boolean getLogEnabled(Builder b) {
            return b.logEnabled;
        }

        public static boolean getAsync(Builder b) {
            return b.async;
        }

        public static boolean getDebug(Builder b) {
            return b.debug;
        }

        public static boolean getRetry(Builder b) {
            return b.retry;
        }
    }

    public final boolean enabled;
    public final boolean persistent;

    public RequestOptions(Builder b) {
        this.enabled = Builder.getDebug(b);
        Builder.getLogEnabled(b);
        Builder.getRetry(b);
        Builder.getAsync(b);
        Builder.getCache(b);
        this.persistent = Builder.getVerify(b);
    }

    public boolean getEnabled() { return enabled; }
    public boolean getPersistent() { return persistent; }
}
