/*
 * Holds one page of articles together with its pagination details.
 */
package com.soltanix.app.data.model

data class ArticleListData(
    val list: List<ArticleItem>,
    val pagination: ArticlePagination
)
