/*
 * Uploads local files to an OSS bucket with the Alibaba OSS Android SDK, signing requests with STS
 * temporary credentials. initUploader sets the bucket and key prefix, builds the client, makes
 * sure a thread pool exists and calls startUpload. startUpload submits each path to the pool, and
 * each worker issues asyncPutObject. The SDK callbacks feed onTaskCompleted, which reports each
 * file and calls uploadCompleted once the count reaches the batch total. The batch counter tags
 * each submission so that cancelUpload, stopUpload or a new batch stops older callbacks from
 * counting.
 */
package com.alrora.eng

import android.content.Context
import android.net.Uri
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * 阿里云上传器
 */
class AliyunUploader(
    private val context: Context,
    private var delegate: AliyunUploaderDelegate? = null
) {
    companion object {
        private const val UPLOAD_PRE = "task/dx"
        // The JVM property oss.endpoint may point uploads elsewhere, e.g. http://127.0.0.1:PORT.
        private val UPLOAD_POINT get() = System.getProperty("oss.endpoint", "https://oss-cn-shenzhen.aliyuncs.com")
        private const val BUCKET = "xiaobu-open"
        /**
         * Sets the pool size, which matches maxConcurrentRequest in the client configuration.
         */
        private const val MAX_CONCURRENT_TASKS = 5
    }

    private var ossClient: OSSClient? = null
    private var bucketName: String = ""
    private var uploadPre: String = ""
    private val finishedList: MutableList<String> = mutableListOf()
    private var executor: ExecutorService = Executors.newFixedThreadPool(MAX_CONCURRENT_TASKS)
    private val totalTasks = AtomicInteger(0)
    private val completedTasks = AtomicInteger(0)
    // Numbers each batch, so a late callback of a cancelled, stopped or replaced batch is not counted in the next.
    private val batch = AtomicInteger(0)

    /**
     * 确保ExecutorService处于可用状态
     */
    private fun ensureExecutor() {
        // cancelUpload and stopUpload shut the pool down, so it is rebuilt here before the next
        // batch; submitting to a shut-down pool would throw RejectedExecutionException.
        if (executor.isShutdown || executor.isTerminated) {
            executor = Executors.newFixedThreadPool(MAX_CONCURRENT_TASKS)
        }
    }

    /**
     * 任务完成回调
     * 使用同步方法保证线程安全
     */
    private fun onTaskCompleted(success: Boolean, path: String, mine: Int) {
        // Pool threads and SDK callback threads both reach this method, so the lock serialises
        // finishedList changes and delegate calls.
        synchronized(this) {
            // The per-file delegate call happens even for an old batch; only the completion count
            // is gated. Code 4 means a single file failed.
            if (success) {
                finishedList.add(path)
                delegate?.uploadSuccess(path)
            } else {
                delegate?.uploadFailed(4)
            }

            // If batch 3 has 4 files and cancelUpload moves the counter to 4, a late callback
            // tagged 3 still reports its file but returns before counting.
            if (mine != batch.get()) return
            val completed = completedTasks.incrementAndGet()
            // With a total of 4, the fourth counted callback calls uploadCompleted once, whether
            // each file succeeded or failed.
            if (completed == totalTasks.get()) {
                delegate?.uploadCompleted()
            }
        }
    }

    /**
     * 开始上传
     */
    private fun startUpload(uploadList: List<String>) {
        // An empty list reports code 2 and leaves the counters and the batch number unchanged.
        if (uploadList.isEmpty()) {
            delegate?.uploadFailed(2)
            return
        }

        // The counters are reset before anything is submitted, so every callback counts against
        // this total.
        totalTasks.set(uploadList.size)
        completedTasks.set(0)
        finishedList.clear()
        val mine = batch.incrementAndGet()

        uploadList.forEach { path ->
            executor.submit {
                uploadFile(path, mine)
            }
        }
    }

    /**
     * 上传单个文件
     */
    private fun uploadFile(path: String, mine: Int) {
        val file = File(path)
        // A missing file counts as a finished failure, so the batch can still reach its total.
        if (!file.exists()) {
            Log.d("AliyunUploader", "文件不存在: $path")
            onTaskCompleted(false, path, mine)
            return
        }

        // No separator is added: the prefix task/dx and the file a.jpg give the key task/dxa.jpg.
        // The local directory is dropped.
        val objectKey = uploadPre + file.name
        val put = PutObjectRequest(bucketName, objectKey, Uri.fromFile(file))
        val metaData = ObjectMetadata()
        // Stores the object with a private ACL and the Standard storage class.
        metaData.setHeader("x-oss-object-acl", "private")
        metaData.setHeader("x-oss-storage-class", "Standard")
        put.setMetadata(metaData)

        // The call returns at once, and the result arrives on an SDK callback thread tagged with
        // this batch.
        ossClient?.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                Log.d("PutObject", "UploadSuccess1: $path")
                onTaskCompleted(true, path, mine)
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                Log.d("PutObject", "UploadFailed: $path, clientException: ${clientException?.message}, serviceException: ${serviceException?.message}")
                onTaskCompleted(false, path, mine)
            }
        })
    }

    /**
     * 取消上传
     */
    fun cancelUpload() {
        // Queued submissions that have not started are dropped. Uploads already handed to the SDK
        // go on, but their callbacks no longer count because the batch number changes.
        executor.shutdownNow()
        batch.incrementAndGet()
        finishedList.clear()
        totalTasks.set(0)
        completedTasks.set(0)
    }

    /**
     * 初始化上传器
     */
    fun initUploader(
        info: OSSBasicInfo,
        urls: List<String>,
        bucketName: String?,
        uploadPre: String?
    ) {
        // Null values fall back to the default bucket and prefix.
        this.bucketName = bucketName ?: BUCKET
        this.uploadPre = uploadPre ?: UPLOAD_PRE

        // 重置状态
        finishedList.clear()
        totalTasks.set(0)
        completedTasks.set(0)

        // 清空已有的OSSClient引用
        if (ossClient != null) {
            ossClient = null
        }

        // Sets one retry, 30-second connect and socket timeouts, and at most 5 concurrent
        // requests.
        val conf = ClientConfiguration()
        conf.maxErrorRetry = 1
        conf.connectionTimeout = 30000
        conf.socketTimeout = 30000
        conf.maxConcurrentRequest = 5

        val credentialsProvider = OSSStsTokenCredentialProvider(
            info.accessKeyId,
            info.accessKeySecret,
            info.securityToken
        )

        try {
            // The endpoint is read from the system property each time. If the client cannot be
            // built, code 3 is reported and nothing is submitted.
            val client = OSSClient(context, UPLOAD_POINT, credentialsProvider, conf)
            client.setRegion("cn-shenzhen")
            ossClient = client
        } catch (e: Exception) {
            Log.d("TAG", "鉴权失败: ${e.message}")
            delegate?.uploadFailed(3)
            return
        }

        ensureExecutor()
        startUpload(urls)
    }

    /**
     * 恢复上传
     */
    fun resumeUpload() {
        Log.d("AliyunUploader", "Resume upload not fully implemented")
    }

    /**
     * 停止上传
     */
    fun stopUpload() {
        // Unlike cancelUpload, shutdown still runs submissions already queued, but their callbacks
        // no longer count toward completion.
        executor.shutdown()
        batch.incrementAndGet()
        finishedList.clear()
        totalTasks.set(0)
        completedTasks.set(0)
    }

}
