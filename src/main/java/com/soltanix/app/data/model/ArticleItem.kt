/*
 * Holds one article entry: id, type, title, cover image and content text.
 */
package com.soltanix.app.data.model

data class ArticleItem(
    val id: Int,
    val type: String,
    val title: String,
    val cover_image: String,
    val content: String
)
