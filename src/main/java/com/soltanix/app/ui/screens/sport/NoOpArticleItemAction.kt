/*
 * Ignores any article passed to it and does nothing.
 */
package com.soltanix.app.ui.screens.sport

import com.soltanix.app.data.model.ArticleItem

internal object NoOpArticleItemAction : (ArticleItem) -> Unit {
    override fun invoke(article: ArticleItem) = Unit
}
