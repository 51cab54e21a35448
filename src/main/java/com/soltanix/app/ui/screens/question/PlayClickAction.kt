/*
 * Binds one question to a generic play callback and passes the question's file field as the
 * string.
 */
package com.soltanix.app.ui.screens.question

import com.soltanix.app.data.model.Question

/**
 * 点击播放时，把题目的视频文件交给 onPlayClick
 */
private class PlayClickAction(
    private val onPlayClick: (String) -> Unit,
    private val question: Question
) : () -> Unit {
    override fun invoke() = onPlayClick(question.file)
}
