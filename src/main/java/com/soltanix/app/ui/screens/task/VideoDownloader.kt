/*
 * Starts a video download through the system DownloadManager, then polls it on the main thread and
 * turns its state into progress, completion or error callbacks. startProgressMonitoring can also
 * be called on its own for an id that is already known. Every callback gets the url exactly as the
 * caller passed it, not the resolved address.
 */
package com.soltanix.app.ui.screens.task

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.constants.ApiConfig

/**
 * Delay before the next poll, used only while the download is neither successful nor failed.
 */
private const val PROGRESS_INTERVAL_MS = 500L

/**
 * Hands the video to the system's DownloadManager (into the app's Downloads folder), reports its
 * id through onStart, then follows it with startProgressMonitoring.
 */
fun downloadVideo(
    context: Context,
    url: String,
    onStart: (String, Long) -> Unit = DownloadVideoStartCallback,
    onProgress: (String, Int) -> Unit = DownloadVideoProgressCallback,
    onComplete: (String) -> Unit = DownloadVideoUrlCallback,
    onError: (String) -> Unit = DownloadVideoUrlCallback
) {
    try {
        // The path first becomes a full ApiConfig URL, then resolveUrl may swap its base for the
        // configured backend.
        val source = Uri.parse(NetworkUtils.resolveUrl(ApiConfig.getFullUrl(url)))
        val request = DownloadManager.Request(source)
            .setTitle(source.lastPathSegment ?: "video")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(
                context,
                Environment.DIRECTORY_DOWNLOADS,
                source.lastPathSegment ?: "video.mp4"
            )
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = manager.enqueue(request)
        // onStart runs before the first poll, so callers hold the id before any progress arrives.
        onStart(url, downloadId)
        startProgressMonitoring(context, downloadId, url, onProgress, onComplete, onError)
    } catch (e: Exception) {
        // Any exception while building or enqueueing the request goes to onError, and no
        // monitoring starts.
        onError(url)
    }
}

/**
 * Reads the download's bytes and status from DownloadManager every half second until it succeeds
 * or fails.
 */
fun startProgressMonitoring(
    context: Context,
    downloadId: Long,
    url: String,
    onProgress: (String, Int) -> Unit = DownloadVideoProgressCallback,
    onComplete: (String) -> Unit = DownloadVideoUrlCallback,
    onError: (String) -> Unit = DownloadVideoUrlCallback
) {
    val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    val handler = Handler(Looper.getMainLooper())
    handler.post(object : Runnable {
        override fun run() {
            val cursor = manager.query(DownloadManager.Query().setFilterById(downloadId))
            val status = cursor.use {
                // If the query finds no row for the id, this poll counts as a failure.
                if (!it.moveToFirst()) return@use DownloadManager.STATUS_FAILED
                val total = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                val soFar = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                // Progress is a whole percent: 2,500,000 of 10,000,000 bytes gives 25. When the
                // total is not above zero, this poll sends no progress report.
                if (total > 0) onProgress(url, (soFar * 100 / total).toInt())
                it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            }
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> onComplete(url)
                DownloadManager.STATUS_FAILED -> onError(url)
                else -> handler.postDelayed(this, PROGRESS_INTERVAL_MS)
            }
        }
    })
}
