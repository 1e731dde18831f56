/*
 * Carries five public fields that are set through Builder; TaskSyncManager builds one for each
 * order it takes. priority defaults to -1 and secure to false in both the class and the builder.
 * The constructor copies all five builder fields, and setKey and setValue change them afterwards.
 */
package app.cache.request;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

public class Request {
    public int priority = -1;
    public String url;
    public boolean secure = false;
    public String key, value;


    /**
     * Copies the builder's fields at build time, so later builder changes don't reach this
     * request.
     */
    public Request(Builder builder) {
        this.priority = builder.priority;
        this.url = builder.url;
        this.secure = builder.secure;
        this.key = builder.key;
        this.value = builder.value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSecure() {
        return secure;
    }

    public String getUrl() {
        return url;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Has setters for every field except value, so value stays null unless it is set on the built
     * Request with setValue.
     */
    public static class Builder{
        public int priority = -1;
        public String url;
        public boolean secure = false;
        public String key, value;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Request build(){
            return new Request(this);
        }

        public Builder() {
        }

        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

    }

    @Override
    public String toString() {
        // Joins each field after a prefix from the decoders; url, key and value are followed by a
        // quote, a null field shows as the word null, and the text ends with a brace.
        return  StringDecoder2.decryptString(new byte[]{}, 189) + priority +
                StringDecoder.decryptString(new byte[]{}, 62) + url + '\'' +
                StringDecoder2.decryptString(new byte[]{}, 130) + secure +
                StringDecoder.decryptString(new byte[]{}, 103) + key + '\'' +
                StringDecoder2.decryptString(new byte[]{}, 114) + value + '\'' +
                '}';
    }
}
