// Stand-in backend: daily tasks (daily_task_list.php, do_task_init.php, do_task.php). Tasks and
// the two proof-field titles come from the seed; a proof earns the task's score.
package com.soltanix.stub.backend

import java.util.concurrent.CopyOnWriteArrayList

class TaskApi(private val backend: BackendServer) {
    val proofs = CopyOnWriteArrayList<Map<String, Any?>>()

    private fun tasks() = backend.seed.list("tasks").filter { (it["switch"] as Number).toInt() == 1 }

    fun register() {
        backend.route("daily_task_list.php") { req -> backend.page(tasks(), req.page()) }
        backend.route("do_task_init.php") { req ->
            backend.userOf(req)
            val fields = backend.seed.obj("task_fields")
            mapOf(
                "field_1_title" to fields["field_1_title"],
                "field_2_title" to fields["field_2_title"],
                "task_list" to tasks().map { mapOf("id" to it["id"], "title" to it["title"], "score" to it["score"]) }
            )
        }
        backend.route("do_task.php") { req -> submit(req) }
    }

    private fun submit(req: ApiRequest): Pair<String, Any?> {
        val user = backend.userOf(req)
        val task = tasks().firstOrNull { (it["id"] as Number).toInt() == req.param("t_id").toIntOrNull() }
            ?: throw ApiError(400, "任务不存在")
        val image = req.files["image"] ?: throw ApiError(400, "请上传截图")
        val proof = mapOf(
            "id" to proofs.size + 1, "user_id" to user.id, "t_id" to (task["id"] as Number).toInt(), "image" to image, "status" to 0
        )
        proofs.add(proof + mapOf("field_1" to req.param("field_1"), "field_2" to req.param("field_2")))
        backend.addScore(user, (task["score"] as Number).toInt(), "task", "完成任务：${task["title"]}")
        return "提交成功，积分已到账" to proof
    }
}
