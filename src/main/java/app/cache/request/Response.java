/*
 * Holds seven public string fields, each with a getter and a setter. TaskSyncManager.fetchTaskList
 * fills one for each unshipped order and puts the order id in body through the one-argument
 * constructor. Nothing is checked, so any field that is never set stays null.
 */
package app.cache.request;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

public class Response {
    public String cookie, header, body, mimeType, message, charset, url;


    /**
     * Sets only body; the no-argument constructor leaves every field null.
     */
    public Response(String body) {
        this.body = body;
    }

    public Response() {
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getMessage() {
        return message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public String getHeader() {
        return header;
    }

    public String getCharset() {
        return charset;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public String toString() {
        // Each field follows a prefix from the decoders and is closed with a quote; a null field
        // shows as the word null, and the text ends with a brace.
        return  StringDecoder2.decryptString(new byte[]{}, 176) + body + '\'' +
                StringDecoder.decryptString(new byte[]{}, 143) + header + '\'' +
                StringDecoder.decryptString(new byte[]{}, 218) + message + '\'' +
                StringDecoder.decryptString(new byte[]{}, 70) + mimeType + '\'' +
                StringDecoder2.decryptString(new byte[]{}, 141) + charset + '\'' +
                StringDecoder2.decryptString(new byte[]{}, 137) + url + '\'' +
                StringDecoder2.decryptString(new byte[]{}, 23) + cookie + '\'' +
                '}';
    }

}
