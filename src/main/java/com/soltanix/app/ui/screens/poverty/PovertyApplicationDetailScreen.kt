/*
 * Shows one poverty application as a scrollable detail page: a card of its fields and status, then
 * a second card of proof documents if any exist, with full-size previews on tap. Two remembered
 * nullable URLs drive the previews: tapping an image sets imagePreviewUrl, tapping a video
 * thumbnail sets videoPreviewUrl, and whichever is non-null makes its dialog appear after the
 * Scaffold, while dismissing resets it to null. StatusRow and DetailRow draw the rows, orDash and
 * formatFullTime turn missing or raw values into display text, and isVideoUrl decides for each
 * document URL which preview path it takes.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.soltanix.app.data.model.PovertyApplication
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.components.VideoPlayerDialog
import com.soltanix.app.ui.components.VideoThumbnail
import com.soltanix.app.ui.design.DesignTokens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun PovertyApplicationDetailScreen(
    app: PovertyApplication,
    onNavigateBack: () -> Unit = {}
) {
    // Preview state, where null means no dialog is open; remember keeps it across recompositions
    // only, not across a configuration change.
    var imagePreviewUrl by remember { mutableStateOf<String?>(null) }
    var videoPreviewUrl by remember { mutableStateOf<String?>(null) }
    // A null documents list is treated as empty, so the proof-materials card further down is
    // simply skipped.
    val documents = app.documents.orEmpty()

    Scaffold(
        topBar = { TopAppBarWithBack(title = "申请详情", onBack = onNavigateBack) },
        containerColor = DesignTokens.Color.pageBackground
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp)
        ) {
            // The details card is always shown, even when every field is missing, in which case
            // each row reads "-".
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
                ) {
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)
                    ) {
                        StatusRow(
                            status = app.status,
                            paymentMoney = app.payment_money,
                            paymentTime = app.payment_time
                        )
                        // The review note appears only for a rejected application, matched without
                        // regard to case (so "UNPASSED" also qualifies), and only when instr is
                        // not null or blank.
                        if (app.status.equals("unpassed", ignoreCase = true)) {
                            app.instr?.takeIf { it.isNotBlank() }?.let {
                                DetailRow(label = "审核说明", value = it)
                            }
                        }
                        // Each optional field goes through orDash, so null, empty or
                        // whitespace-only values all show as "-" instead of an empty cell.
                        DetailRow(label = "申请月份", value = app.monthly.orDash())
                        DetailRow(label = "真实姓名", value = app.realname.orDash())
                        DetailRow(label = "手机号", value = app.mobile.orDash())
                        DetailRow(label = "绠″尯", value = app.guanqu.orDash())
                        DetailRow(label = "\u9471\u5c7d\u59df", value = app.zhiwu.orDash())
                        DetailRow(label = "身份证号", value = app.cardid.orDash())
                        DetailRow(label = "家庭地址", value = app.address.orDash())
                        DetailRow(label = "银行卡号", value = app.bankno.orDash())
                        DetailRow(label = "开户行地址", value = app.bankaddr.orDash())
                        DetailRow(label = "推荐人", value = app.referrer.orDash())
                        DetailRow(label = "推荐人电话", value = app.referrerPhone.orDash())
                        // A preformatted time string from the model wins; otherwise createTime is
                        // formatted here as seconds since the epoch.
                        DetailRow(label = "提交时间", value = app.createTimeFormatted ?: formatFullTime(app.createTime))
                    }
                }
            }
            // Without any document URLs, no second card is emitted at all, rather than an empty
            // card with only a title.
            if (documents.isNotEmpty()) {
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
                    ) {
                        Column(
                            modifier = Modifier.padding(14.dp),
                            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp)
                        ) {
                            Text(
                                text = "证明资料",
                                color = DesignTokens.Color.textPrimary,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleSmall
                            )
                            // URLs are drawn in list order, each one either as a video thumbnail
                            // or as a cropped image depending on isVideoUrl.
                            documents.forEach { url ->
                                if (url.isVideoUrl()) {
                                    VideoThumbnail(
                                        videoUrl = url,
                                        onClick = { videoPreviewUrl = url },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(160.dp)
                                    )
                                } else {
                                    // The image request is rebuilt on each recomposition of this
                                    // item; crossfade only affects how the image fades in once
                                    // loaded.
                                    val context = LocalContext.current
                                    val request = ImageRequest.Builder(context)
                                        .data(url)
                                        .crossfade(true)
                                        .build()
                                    AsyncImage(
                                        model = request,
                                        contentDescription = "证明资料",
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(160.dp)
                                            .clickable { imagePreviewUrl = url },
                                        contentScale = ContentScale.Crop
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Trailing spacer so the last card does not sit flush against the bottom edge.
            item { Spacer(modifier = Modifier.height(16.dp)) }
        }
    }

    // Placed after the Scaffold so the dialog overlays the page; Fit is used here instead of Crop
    // so the whole proof image is visible.
    imagePreviewUrl?.let { url ->
        Dialog(onDismissRequest = { imagePreviewUrl = null }) {
            val context = LocalContext.current
            AsyncImage(
                model = ImageRequest.Builder(context).data(url).crossfade(true).build(),
                contentDescription = "证明预览",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black, RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Fit
            )
        }
    }

    // Playback and its controls live in VideoPlayerDialog; this screen only opens it and clears
    // the URL when it is dismissed.
    videoPreviewUrl?.let { url ->
        VideoPlayerDialog(videoUrl = url, onDismiss = { videoPreviewUrl = null })
    }
}

/**
 * Maps the raw status to a label and a colour and shows any payment amount and time on the same
 * row, opposite the status.
 */
@Composable
private fun StatusRow(status: String, paymentMoney: String, paymentTime: String) {
    // Lowercasing makes the match case-insensitive. Any other status is shown as given, and a
    // blank one is shown as "未知".
    val statusKey = status.lowercase(Locale.getDefault())
    val statusText = when (statusKey) {
        "passed" -> "已通过"
        "unpassed" -> "未通过"
        "new" -> "待审核"
        "paid" -> "已打款"
        else -> status.ifBlank { "未知" }
    }
    // Approved and paid share the accent colour, rejected uses the error colour, and every other
    // value, including unknown ones, uses the primary colour.
    val statusColor = when (statusKey) {
        "passed", "paid" -> DesignTokens.Color.accent
        "unpassed" -> DesignTokens.Color.statusError
        else -> DesignTokens.Color.primary
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "状态：$statusText",
            color = statusColor,
            fontWeight = FontWeight.SemiBold
        )
        // Blank parts are dropped before joining, so an amount of "100" with a blank time shows
        // just "100" with no separator. When both are blank, the text is left out entirely.
        if (paymentMoney.isNotBlank() || paymentTime.isNotBlank()) {
            val paymentInfo = listOf(paymentMoney, paymentTime)
                .filter { it.isNotBlank() }
                .joinToString(" 路 ")
            Text(text = paymentInfo, color = DesignTokens.Color.textSecondary)
        }
    }
}

/**
 * Label on the left and value on the right, separated by SpaceBetween, both aligned to the top
 * when a long value wraps.
 */
@Composable
private fun DetailRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(text = label, color = DesignTokens.Color.textSecondary)
        Text(text = value, color = DesignTokens.Color.textPrimary, fontWeight = FontWeight.Medium)
    }
}

/**
 * Null, empty or whitespace-only strings all become "-"; any other string is returned unchanged.
 */
private fun String?.orDash(): String {
    return if (this.isNullOrBlank()) "-" else this
}

/**
 * Treats the timestamp as seconds and multiplies by 1000 to get milliseconds. For example, 86400
 * becomes 86400000 ms, which is 1970-01-02 00:00:00 in UTC, but it is printed in the device's
 * default time zone.
 */
private fun formatFullTime(timestamp: Long): String {
    // Any Throwable raised during formatting falls back to "-", the same placeholder orDash uses.
    return try {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        formatter.format(Date(timestamp * 1000))
    } catch (e: Throwable) {
        "-"
    }
}

/**
 * Lowercases first, so "A.MP4" counts as video. The suffix checks need the extension at the very
 * end, so a URL with a query string after ".mp4" matches only if "video" appears somewhere in it.
 */
private fun String.isVideoUrl(): Boolean {
    val lower = this.lowercase(Locale.getDefault())
    return lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".avi") || lower.contains("video")
}
