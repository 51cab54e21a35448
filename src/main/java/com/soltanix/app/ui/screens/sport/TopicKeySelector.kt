/*
 * Uses a pair's topic name as its key, so two pairs with the same topic get equal keys.
 */
package com.soltanix.app.ui.screens.sport

import com.soltanix.app.data.model.ArticleItem

private object TopicKeySelector : (Pair<String, List<ArticleItem>>) -> String {
    override fun invoke(pair: Pair<String, List<ArticleItem>>): String = pair.first
}
