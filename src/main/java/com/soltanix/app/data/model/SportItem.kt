package com.soltanix.app.data.model

/**
 * A warm-heart topic; estimatedMoods holds its image URL, which is also its cover.
 */
data class SportItem(
    val id: String,
    val name: String,
    val category: String,
    val estimatedMoods: String,
    val description: String,
    val imageRes: String = estimatedMoods
)
