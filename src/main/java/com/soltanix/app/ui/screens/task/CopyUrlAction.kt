/*
 * Adapts copyToClipboard to a one-argument URL callback by holding the Context.
 */
package com.soltanix.app.ui.screens.task

import android.content.Context

internal class CopyUrlAction(
    private val context: Context
) : (String) -> Unit {
    override fun invoke(url: String) {
        copyToClipboard(context, url)
    }
}
