package com.alrora.eng;

/**
 * 下载代理
 */
public interface AliyunDownloaderDelegate {
    /**
     * 停止下载 100%
     */
    void onDownloadCompleted(String filePath);

    /**
     * 停止下载 0~100
     */
    void onPauseDownload();

    /**
     * 停止下载  取消
     */
    void onCancel();


    /**
     * 停止下载
     * @param errorDes 错误描述
     */
    void onDownloadFailed(String errorDes, String msg);
}
