/*
 * Downloads a list of links into a local folder, running at most five downloads at once and
 * reporting progress to a delegate. initOSSClient hands off to startDownload, which checks the
 * input, replaces the queue and cancels earlier tasks. startNextBatch then moves links from
 * pendingUrls into setDownloadOperation, which creates one DownloadService per link and registers
 * it in activeTaskList under that link. Each task's handlers call the delegate inside mainScope.
 * When a task ends they free its slot and either start more links or call cleanupResources once
 * the queue and the active map are both empty.
 */
package com.alrora.eng

import android.content.Context
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File

/**
 * 功能描述：阿里云下载器
 */
class AliyunDownloader(
    private val context: Context,
    private var delegate: AliyunDownloaderDelegate? = null
) {
    companion object {
        private const val DEFAULT_DOMAIN = "http://book.example/"
        private const val BUCKET_NAME = "books-info"
        private const val ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com"
        /**
         * Caps the size of activeTaskList in startNextBatch, so five downloads run at once and the
         * rest wait in pendingUrls.
         */
        private const val MAX_CONCURRENT_TASKS = 5
    }

    private var bucketName: String = ""
    /**
     * Runs every updateOnMainThread block on the main dispatcher. cleanupResources and destroy
     * cancel it and replace it, which drops any launched blocks that have not started yet.
     */
    private var mainScope: CoroutineScope = MainScope()

    // 下载任务列表
    private val pendingUrls: MutableList<String> = mutableListOf()

    // 重试次数统计
    private val retryCountMap: MutableMap<String, Int> = mutableMapOf()

    // 正在执行的任务列表
    private val activeTaskList: MutableMap<String, DownloadService> = mutableMapOf()

    /**
     * 创建下载任务
     */
    private fun setDownloadOperation(link: String, folderPath: String) {
        try {
            // 提取文件名
            val uri = Uri.parse(link)
            // Removes the query so it does not end up in the file name; a link ending in
            // /b.mp3?x=1 gives the local files b.mp3 and b.mp3.tmp.
            val cleanUrl = uri.buildUpon().clearQuery().build().toString()
            val objectUrl = uri.path ?: ""
            val objectName = if (objectUrl.startsWith("/")) {
                objectUrl.substring(1)
            } else {
                ""
            }

            // Only the last path segment names the file, and a link with no '/' uses its whole
            // text. Links with the same last segment therefore write to the same paths.
            val path = folderPath + "/" + cleanUrl.substringAfterLast('/', cleanUrl)
            val tempPath = folderPath + "/" + cleanUrl.substringAfterLast('/', cleanUrl) + ".tmp"

            // The handlers act on the map entry only while it is still this task's, not a later one for the same link.
            lateinit var service: DownloadService
            // 创建下载请求
            val request = DownloadRequest(
                url = link,
                eTag = "", // 不使用ETag
                tempPath = tempPath,
                finalPath = path,
                errorHandler = { error ->
                    updateOnMainThread {
                        // Reports the failure together with the link. remove(link, service)
                        // succeeds only while this task still owns the entry, so a stale failure
                        // starts nothing.
                        delegate?.onDownloadFailed(error, link)
                        if (activeTaskList.remove(link, service)) {
                            retryCountMap.remove(link)
                            // Inside this lambda `this` is the downloader, so the lock is the same
                            // one cleanupResources takes.
                            if (pendingUrls.isEmpty() && activeTaskList.isEmpty()) cleanupResources()
                            else synchronized(this) { startNextBatch(folderPath) }
                        }
                    }
                },
                pauseHandler = { isPause ->
                    delegate?.onPauseDownload()
                    val retryCount = retryCountMap[link] ?: 1
                    if (retryCount >= 3) {
                        // The count starts at 1 when the task starts. The first pause resumes and
                        // stores 2, the second resumes and stores 3, and the third pause cancels
                        // the whole queue through cancelTask and reports a network error.
                        cancelTask()
                        updateOnMainThread {
                            delegate?.onDownloadFailed("当前网络不佳，请检查网络", "error")
                        }
                    } else {
                        // Looks the task up by link, so it resumes whichever service is registered
                        // there now.
                        activeTaskList[link]?.resume()
                        retryCountMap[link] = retryCount + 1
                    }
                },
                completeHandler = { isCompleted, filePath ->
                    if (isCompleted) {
                        // On success, any existing file at the final path is deleted first so the
                        // temp file can be renamed onto it. renameFile then reports the result.
                        val finalFile = File(path)
                        if (finalFile.exists()) {
                            finalFile.delete()
                        }
                        renameFile(filePath, path)
                    } else {
                        // When isCompleted is false, filePath is reported as complete without any
                        // rename.
                        updateOnMainThread {
                            delegate?.onDownloadCompleted(filePath)
                        }
                    }
                    
                    updateOnMainThread {
                        // This only acts if the link is still registered to this task. After cancelTask,
                        // cleanup or a new batch the entry is gone or another's, so no further batch starts.
                        val activeTask = activeTaskList[link]
                        // The identity check stops a stale callback from removing, or starting a
                        // batch for, an entry that now belongs to a newer task.
                        if (activeTask != null && activeTask === service) {
                            activeTask.pause()
                            retryCountMap.remove(link)
                            activeTaskList.remove(link)

                            if (pendingUrls.isEmpty() && activeTaskList.isEmpty()) {
                                cleanupResources()
                            } else {
                                synchronized(this) {
                                    startNextBatch(folderPath)
                                }
                            }
                        }
                    }
                }
            )

            // 检查是否已经存在相同的任务
            if (activeTaskList.containsKey(link)) {
                // A link that is already active is skipped. The request built above is discarded,
                // so its handlers never run.
                return
            }
            
            val downloadService = DownloadService(request)
            // service must be set before resume, because the handlers compare against it and may
            // fire once the task starts.
            service = downloadService
            activeTaskList[link] = downloadService
            retryCountMap[link] = 1
            downloadService.resume()
        } catch (e: Exception) {
            // Any exception here reports an init failure with "error" in place of the link. The
            // link is not re-queued, and startNextBatch just moves on to the next one.
            delegate?.onDownloadFailed("下载任务初始化失败", "error")
        }
    }

    /**
     * 在主线程上更新 UI
     */
    private fun updateOnMainThread(block: () -> Unit) {
        // The block runs later on the main dispatcher rather than inline, so state changes inside
        // it happen after the calling handler returns.
        mainScope.launch {
            block()
        }
    }

    /**
     * 清理资源
     */
    private fun cleanupResources() {
        synchronized(this) {
            try {
                // 取消并重新创建主协程作用域
                mainScope.cancel()
                mainScope = MainScope()
                
                // 取消所有活跃任务
                activeTaskList.values.forEach { task ->
                    try {
                        // Each cancel is caught on its own, so one failing task does not stop the
                        // others from being cancelled.
                        task.cancel()
                    } catch (e: Exception) {
                        Log.e("AliyunDownloader", "取消任务失败: ${e.message}")
                    }
                }

                // 清理集合
                activeTaskList.clear()
                retryCountMap.clear()
                pendingUrls.clear()
            } catch (e: Exception) {
                Log.e("AliyunDownloader", "清理资源时发生错误: ${e.message}")
            }
        }
    }

    /**
     * 文件重命名
     */
    private fun renameFile(tempPath: String, path: String) {
        val tempFile = File(tempPath)
        // Renames only when the temp file exists and is not a directory. Both the rename and the
        // report run on the main scope.
        if (tempFile.exists() && !tempFile.isDirectory) {
            val fileInstance = File(path)

            updateOnMainThread {
                if (tempFile.renameTo(fileInstance)) {
                    delegate?.onDownloadCompleted(path)
                } else {
                    delegate?.onDownloadFailed("文件重命名失败", "error")
                }
            }
        } else {
            updateOnMainThread {
                delegate?.onDownloadFailed("本地无temp文件", "error")
            }
        }
    }

    /**
     * 开始下载
     */
    private fun startDownload(urls: List<String>, aimPath: String) {
        // These checks report directly on the caller's thread, not through mainScope.
        if (urls.isEmpty()) {
            delegate?.onDownloadFailed("下载资源为空", "error")
            return
        }
        
        if (aimPath.isEmpty() || !File(aimPath).exists()) {
            delegate?.onDownloadFailed("下载路劲不存在，请重试", "error")
            return
        }

        // Replaces any queue left from a previous call and resets retry counts, so only the new
        // list is downloaded.
        pendingUrls.clear()
        pendingUrls.addAll(urls)
        retryCountMap.clear()
        // Earlier active tasks are cancelled and dropped from the map.
        activeTaskList.values.forEach { it.cancel() }
        activeTaskList.clear()

        startNextBatch(aimPath)
    }

    /**
     * 开始下一批任务
     */
    private fun startNextBatch(folderPath: String) {
        // With 12 links, the first 5 start and each finished task pulls in one more. A link that
        // setDownloadOperation skips does not fill a slot, so the loop takes the next one.
        while (activeTaskList.size < MAX_CONCURRENT_TASKS && pendingUrls.isNotEmpty()) {
            val url = pendingUrls.firstOrNull() ?: break
            pendingUrls.removeAt(0)
            setDownloadOperation(url, folderPath)
        }
    }

    /**
     * 取消任务
     */
    fun cancelTask() {
        // Does not touch mainScope, so handler blocks already queued still run. They find no entry
        // for their link and start nothing.
        pendingUrls.clear()
        activeTaskList.values.forEach { task ->
            task.cancel()
        }
        activeTaskList.clear()
        retryCountMap.clear()
        delegate?.onCancel()
    }

    /**
     * 销毁资源
     */
    fun destroy() {
        // Cancels queued delegate callbacks first, then cancelTask clears the tasks and calls
        // onCancel directly.
        mainScope.cancel()
        mainScope = MainScope()
        cancelTask()
    }

    /**
     * 初始化OSS客户端
     */
    fun initOSSClient(urls: List<String>, bucket: String?, folderPath: String) {
        // A null bucket falls back to BUCKET_NAME before the download starts.
        bucketName = bucket ?: BUCKET_NAME
        startDownload(urls, folderPath)
    }
}
