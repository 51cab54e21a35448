package com.soltanix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 客服留言：the user's problem with its optional image and video, and the service's reply.
 * is_overcome: 0 not yet confirmed, 1 resolved, 2 unresolved.
 */
data class CustomerMessage(
    val id: Int = 0,
    val problem: String = "",
    val image: String = "",
    val video: String = "",
    val answer: String = "",
    @SerializedName("answer_image") val answerImage: String = "",
    @SerializedName("answer_video") val answerVideo: String = "",
    @SerializedName("is_overcome") val isOvercome: Int = 0,
    @SerializedName("createtime") val createTime: String? = null
)
