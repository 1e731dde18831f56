/*
 * Single-method callback interface that delivers one String result to onWxAppid.
 */
package app.base;

/**
 * 字符串结果回调
 */
public interface StringCallback {
    void onWxAppid(String result);
}
