/*
 * Renders the support-reply section of a customer message card: a heading, then the answer text,
 * then an optional image and an optional video button. The image and the button do not open
 * anything themselves. A click writes the URL into the caller's selected-url state and then sets
 * the matching show flag to true, so a dialog the caller owns can display that URL. The caller
 * supplies all four state holders, and this code only writes to them.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.ui.design.DesignTokens

/**
 * The ColumnScope receiver only means callers must place this inside a column. The content itself
 * is laid out in its own inner Column with 14dp padding and 8dp spacing between children.
 */
@Composable
internal fun ColumnScope.CustomerMessageCardContent(
    message: CustomerMessage,
    context: Context,
    selectedImageUrl: MutableState<String>,
    showImageDialog: MutableState<Boolean>,
    selectedVideoUrl: MutableState<String>,
    showVideoDialog: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("客服回复", color = DesignTokens.Color.textPrimary, style = MaterialTheme.typography.titleMedium)
        // isBlank treats an empty or whitespace-only answer as no reply, so for example an answer
        // of "  " shows the waiting placeholder instead.
        Text(
            if (message.answer.isBlank()) "客服暂未回复，请耐心等待。" else message.answer,
            color = DesignTokens.Color.textSecondary,
            style = MaterialTheme.typography.bodyMedium
        )
        // The image block is emitted only when answerImage has non-whitespace content, so no empty
        // 180dp box appears for messages without an image.
        if (message.answerImage.isNotBlank()) {
            // Coil loads the URL through this request with a crossfade, using the context passed
            // in by the caller.
            val imageRequest = ImageRequest.Builder(context)
                .data(message.answerImage)
                .crossfade(true)
                .build()
            // The click lambda is remembered per message, so it is rebuilt only when a different
            // message object is passed in.
            val onImageClick = remember(message) {
                {
                    selectedImageUrl.value = message.answerImage
                    showImageDialog.value = true
                }
            }
            // The image is cropped to fill the full width at a fixed 180dp height. The clip comes
            // before clickable, so the touch ripple is also drawn with the rounded corners.
            AsyncImage(
                model = imageRequest,
                contentDescription = "客服图片",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { onImageClick() },
                contentScale = ContentScale.Crop
            )
        }
        // The video button appears only when answerVideo is non-blank, independent of whether an
        // image exists.
        if (message.answerVideo.isNotBlank()) {
            val onVideoClick = remember(message) {
                {
                    selectedVideoUrl.value = message.answerVideo
                    showVideoDialog.value = true
                }
            }
            Button(
                onClick = onVideoClick,
                colors = ButtonDefaults.buttonColors(containerColor = DesignTokens.Color.accent)
            ) {
                // The button shows only the play icon, with no text and a null content
                // description.
                Icon(Icons.Default.PlayCircle, null)
            }
        }
    }
}
