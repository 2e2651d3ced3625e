package com.alrora.eng

/**
 * One download of url into tempPath; the caller moves it to finalPath. DownloadService calls the handlers
 * from its worker thread: errorHandler on a definite failure, pauseHandler(true) when the transfer broke off,
 * completeHandler(true, tempPath) when the whole body is on disk.
 */
class DownloadRequest(
    val url: String,
    eTag: String,
    val tempPath: String,
    finalPath: String,
    val errorHandler: (String) -> Unit,
    val pauseHandler: (Boolean) -> Unit,
    val completeHandler: (Boolean, String) -> Unit
)
