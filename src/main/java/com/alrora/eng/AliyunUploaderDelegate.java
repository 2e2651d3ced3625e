package com.alrora.eng;

/**
 * 上传代理
 */
public interface AliyunUploaderDelegate {
    /**
     * 上传成功
     */
    void uploadSuccess(String name);

    /**
     * 结束上传
     */
    void uploadCompleted();

    /**
     * 上传失败
     */
    void uploadFailed(int code);
}
