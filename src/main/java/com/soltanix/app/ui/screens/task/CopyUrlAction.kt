package com.soltanix.app.ui.screens.task

import android.content.Context

private class CopyUrlAction(
    private val context: Context
) : (String) -> Unit {
    override fun invoke(url: String) {
        copyToClipboard(context, url)
    }
}
