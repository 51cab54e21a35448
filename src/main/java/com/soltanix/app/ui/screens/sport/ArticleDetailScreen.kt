/*
 * Shows one article from parameters alone, holds no state of its own and leaves back navigation to
 * onBack. It stacks a category chip, an optional cover loaded by AsyncImage and the body converted
 * by HtmlUtils in a scrolling column.
 */
package com.soltanix.app.ui.screens.sport

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.utils.HtmlUtils

/**
 * An article or topic in full: its category, cover image (a URL) and text (HTML is shown as plain
 * text).
 */
@Composable
fun ArticleDetailScreen(
    title: String,
    category: String,
    imageRes: String,
    detail: String,
    onBack: () -> Unit
) {
    Scaffold(
        topBar = { TopAppBarWithBack(title = title, onBack = onBack) },
        containerColor = DesignTokens.Color.pageBackground
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // background comes before padding, so the chip colour fills the padding around the
            // text.
            Text(
                text = category,
                color = DesignTokens.Color.primary,
                modifier = Modifier
                    .background(DesignTokens.Color.statusInfoContainer, RoundedCornerShape(12.dp))
                    .padding(horizontal = 10.dp, vertical = 4.dp)
            )
            // A blank imageRes leaves out the image slot entirely; any other value is handed to
            // AsyncImage as its model.
            if (imageRes.isNotBlank()) {
                // Cropped to fill a fixed 180dp height at full width.
                AsyncImage(
                    model = imageRes,
                    contentDescription = title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(DesignTokens.Radius.card))
                )
            }
            // The Text receives whatever htmlToAnnotatedString returns for detail.
            Text(text = HtmlUtils.htmlToAnnotatedString(detail), color = DesignTokens.Color.textPrimary)
        }
    }
}
