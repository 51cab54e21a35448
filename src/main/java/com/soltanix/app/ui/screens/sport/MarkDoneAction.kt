/*
 * Records the topic as done today in FeaturedTopicStore, then runs onCompleteToday, so the
 * callback starts only after the record call returns.
 */
package com.soltanix.app.ui.screens.sport

import android.content.Context

private class MarkDoneAction(
    private val context: Context,
    private val topic: String,
    private val onCompleteToday: () -> Unit
) : () -> Unit {
    override fun invoke() {
        FeaturedTopicStore.markTopicDoneToday(context, topic)
        onCompleteToday()
    }
}
