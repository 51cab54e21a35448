/*
 * Gson maps the "list" JSON key to invite nodes and "my_inviter" to the inviter's string.
 */
package com.soltanix.app.data.model

import com.google.gson.annotations.SerializedName

data class InviteListData(
    @SerializedName("list") val list: List<InviteNode> = emptyList(),
    @SerializedName("my_inviter") val myInviter: String? = null
)
