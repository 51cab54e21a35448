package com.soltanix.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * 帮扶申请 as the backend lists it; status is new, passed, unpassed or paid. createTime is in
 * seconds.
 */
data class PovertyApplication(
    val id: Int = 0,
    val status: String = "",
    val instr: String? = null,
    val payment_money: String = "",
    val payment_time: String = "",
    val monthly: String? = null,
    val realname: String? = null,
    val mobile: String? = null,
    val guanqu: String? = null,
    val zhiwu: String? = null,
    val cardid: String? = null,
    val address: String? = null,
    val bankno: String? = null,
    val bankaddr: String? = null,
    val referrer: String? = null,
    @SerializedName("referrer_phone") val referrerPhone: String? = null,
    @SerializedName("createtime") val createTime: Long = 0,
    @SerializedName("createtime_text") val createTimeFormatted: String? = null,
    val documents: List<String>? = null
)
