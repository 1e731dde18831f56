package app.base;

/**
 * 结果回调
 */
public interface ResultCallback {

    /**
     * 完成的回调(成功/失败)
     *
     * @param result 结果
     */
    void onResult(ResultBase result);
}
