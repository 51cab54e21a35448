// Stand-in backend: customer-service messages (customer_message*.php). A reply is given only by
// answer(), from whoever runs the stand-in, as a person at the service desk would.
package com.soltanix.stub.backend

import java.util.concurrent.CopyOnWriteArrayList

class CustomerApi(private val backend: BackendServer) {
    val messages = CopyOnWriteArrayList<MutableMap<String, Any?>>()

    fun register() {
        backend.route("customer_message.php") { submit(it) }
        backend.route("customer_message_list.php") { req -> backend.page(mine(backend.userOf(req)), req.page()) }
        backend.route("customer_message_modify.php") { req ->
            val user = backend.userOf(req)
            val message = messages.firstOrNull { it["id"] == req.param("id").toIntOrNull() } ?: throw ApiError(404, "留言不存在")
            if (message["user_id"] != user.id) throw ApiError(403, "无权修改该留言")
            val status = req.param("is_overcome").toIntOrNull()?.takeIf { it == 1 || it == 2 } ?: throw ApiError(400, "状态不正确")
            message["is_overcome"] = status
            "已更新" to message
        }
        backend.route("customer_message_checkin.php") { req ->
            val latest = mine(backend.userOf(req)).firstOrNull()
            mapOf("message" to latest, "has_unconfirmed" to (latest != null && latest["is_overcome"] == 0))
        }
    }

    /** The service's reply to a message, as the support staff would give it. */
    fun answer(id: Int, text: String) {
        messages.first { it["id"] == id }["answer"] = text
    }

    /** The user's messages, newest first. */
    fun mine(user: User) = messages.filter { it["user_id"] == user.id }.sortedByDescending { it["id"] as Int }

    private fun submit(req: ApiRequest): Pair<String, Any?> {
        val user = backend.userOf(req)
        val problem = req.param("problem")
        if (problem.isEmpty()) throw ApiError(400, "请填写问题描述")
        val message = mutableMapOf<String, Any?>(
            "id" to (messages.maxOfOrNull { it["id"] as Int } ?: 0) + 1,
            "user_id" to user.id,
            "problem" to problem,
            "image" to req.files["image"],
            "video" to req.files["video"],
            "answer" to "",
            "answer_image" to "",
            "answer_video" to "",
            "is_overcome" to 0,
            "createtime" to backend.now()
        )
        messages.add(message)
        return "提交成功" to message
    }
}
