/*
 * Draws the body of a customer problem card as a composable that the card calls with its column
 * scope. It reads one CustomerMessage and shows the submit time and the problem text, plus a
 * tappable image and a play button only when the message has those URLs. It opens no dialog
 * itself. Its click handlers only write the chosen URL and a show flag into MutableState holders
 * owned by the caller. Each handler is remembered per message, so the same instance is reused
 * across recompositions.
 */
package com.soltanix.app.ui.screens.customer

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.ui.design.DesignTokens
import kotlin.text.isNullOrBlank

// Card body for the customer's submitted problem: time, description, optional image and video.
internal class ProblemColumnContent(
    private val createTimeText: String?,
    private val message: CustomerMessage,
    private val context: Context,
    private val selectedImageUrl: MutableState<String>,
    private val showImageDialog: MutableState<Boolean>,
    private val selectedVideoUrl: MutableState<String>,
    private val showVideoDialog: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // The inner column gives a 14dp inset from the card edge and an 8dp gap between shown
        // items; items that are skipped leave no gap.
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A null time text still renders the row: the label is followed by "-" instead of
            // disappearing.
            Text(
                text = "提交时间: ${createTimeText ?: "-"}",
                color = DesignTokens.Color.textTertiary,
                fontSize = 12.sp,
            )
            // Blank descriptions count as missing: "   " fails takeIf and shows the fixed
            // placeholder text, just as null does.
            Text(
                text = message.problem?.takeIf { it.isNotBlank() } ?: "未填写问题描述",
                color = DesignTokens.Color.textPrimary,
                style = MaterialTheme.typography.bodyLarge,
            )

            // Null, empty and whitespace-only URLs all skip the image, so no load request is made
            // for them.
            if (!message.image.isNullOrBlank()) {
                // The request is rebuilt on each composition; crossfade makes the picture fade in
                // once loaded rather than appear abruptly.
                val problemImageRequest = ImageRequest.Builder(context)
                    .data(message.image)
                    .crossfade(true)
                    .build()
                // Crop fills the full-width 180dp box and trims the overflow. Because clip comes
                // before clickable, the rounded corners also bound the click ripple.
                AsyncImage(
                    model = problemImageRequest,
                    contentDescription = "问题图片",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .clickable(
                            onClick = remember(message) {
                                // This is remembered with message as its only key. The handler is
                                // rebuilt when the message changes, but it keeps the state holders
                                // it first captured if only those are swapped.
                                OpenProblemImage(
                                    message = message,
                                    selectedImageUrl = selectedImageUrl,
                                    showImageDialog = showImageDialog
                                )
                            }
                        ),
                    contentScale = ContentScale.Crop,
                )
            }

            // This uses the same blank check as the image, so the play button appears only for a
            // non-blank video URL.
            if (!message.video.isNullOrBlank()) {
                Button(
                    onClick = remember(message) {
                        // This is cached the same way as the image handler. A tap stores the video
                        // URL first and then raises the video dialog flag.
                        OpenProblemVideo(
                            message = message,
                            selectedVideoUrl = selectedVideoUrl,
                            showVideoDialog = showVideoDialog
                        )
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = DesignTokens.Color.primary.copy(alpha = 0.9f)
                    ),
                ) {
                    // The icon is decorative, so it has no content description; the text beside it
                    // labels the button's action.
                    Icon(
                        imageVector = Icons.Filled.PlayArrow,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(16.dp),
                    )
                    // The start padding puts a 6dp gap between the label and the icon inside the
                    // button's row.
                    Text(
                        text = "播放视频",
                        modifier = Modifier.padding(start = 6.dp),
                        color = Color.White,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
