/*
 * Holds one score addition for a user: amount added, resulting total, memo and time.
 */
package com.soltanix.app.data.model

data class AddScoreData(
    val user_id: String,
    val type: String,
    val score_added: Int,
    val new_score: Int,
    val memo: String,
    val add_time: String
)
