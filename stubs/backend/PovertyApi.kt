// Stand-in backend: help applications (poverty_config.php, poverty.php, poverty_list.php,
// poverty_public.php). The seed's applications are already reviewed, so a month's public list
// has rows; new ones start as "new".
package com.soltanix.stub.backend

import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArrayList

class PovertyApi(private val backend: BackendServer) {
    val applications = CopyOnWriteArrayList<MutableMap<String, Any?>>().apply {
        backend.seed.list("poverty_applications").forEach { add(it.toMutableMap()) }
    }

    private val fields = listOf("realname", "mobile", "guanqu", "zhiwu", "cardid", "address", "bankaddr", "bankno", "referrer", "referrer_phone", "monthly")

    fun register() {
        backend.route("poverty_config.php") { backend.seed.obj("poverty_config") }
        backend.route("poverty.php") { submit(it) }
        backend.route("poverty_list.php") { req ->
            val user = backend.userOf(req)
            backend.page(applications.filter { it["user_id"] == user.id }.reversed(), req.page())
        }
        backend.route("poverty_public.php") { req ->
            val rows = applications.filter { it["monthly"] == req.param("year_month") && it["status"] in listOf("passed", "paid") }
            backend.page(rows.map { app ->
                mapOf("realname" to app["realname"].toString().take(1) + "**", "guanqu" to app["guanqu"], "monthly" to app["monthly"], "status" to app["status"])
            }, req.page())
        }
    }

    private fun submit(req: ApiRequest): Pair<String, Any?> {
        val user = backend.userOf(req)
        if (req.param("realname").isEmpty()) throw ApiError(400, "请填写真实姓名")
        if (!Regex("^\\d{11}$").matches(req.param("mobile"))) throw ApiError(400, "手机号格式不正确")
        if (!Regex("^\\d{6}$").matches(req.param("monthly"))) throw ApiError(400, "申请月份格式不正确")
        val links = req.params["documents"]?.let { Gson().fromJson(it, Array<String>::class.java).toList() }.orEmpty()
        val documents = req.files.toSortedMap().values.toList() + links
        if (documents.isEmpty()) throw ApiError(400, "请至少上传一份证明材料")
        val now = System.currentTimeMillis() / 1000
        val app = mutableMapOf<String, Any?>(
            "id" to applications.size + 1, "user_id" to user.id, "status" to "new", "instr" to null,
            "payment_money" to "", "payment_time" to "", "createtime" to now, "createtime_text" to backend.now(), "documents" to documents
        )
        fields.forEach { app[it] = req.param(it) }
        applications.add(app)
        return "申请已提交，请等待审核" to null
    }
}
