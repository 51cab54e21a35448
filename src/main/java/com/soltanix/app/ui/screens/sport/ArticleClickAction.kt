/*
 * Binds one article to the click callback, so a handler that takes no arguments can forward it to
 * onArticleClick.
 */
package com.soltanix.app.ui.screens.sport

import com.soltanix.app.data.model.ArticleItem

private class ArticleClickAction(
    private val onArticleClick: (ArticleItem) -> Unit,
    private val article: ArticleItem
) : () -> Unit {
    override fun invoke() {
        onArticleClick(article)
    }
}
