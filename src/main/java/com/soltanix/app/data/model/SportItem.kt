package com.soltanix.app.data.model

/**
 * A warm-heart topic; imageRes is its cover, the image at imageUrl unless given.
 */
data class SportItem(
    val id: String,
    val name: String,
    val category: String,
    val imageUrl: String,
    val description: String,
    val imageRes: String = imageUrl
)
