/*
 * Converts HTML to an AnnotatedString of its plain text, so tags are parsed away and no styling is
 * carried over.
 */
package com.soltanix.app.utils

import android.text.Html
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString

object HtmlUtils {

    @Composable
    fun htmlToAnnotatedString(html: String): AnnotatedString {
        val plain = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
        return AnnotatedString(plain)
    }
}
