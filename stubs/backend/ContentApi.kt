// Stand-in backend: content served from the seed file (article_list.php, question_list.php).
package com.soltanix.stub.backend

class ContentApi(private val backend: BackendServer) {
    fun register() {
        backend.route("article_list.php") { req ->
            val route = req.param("route")
            backend.page(backend.seed.list("articles").filter { route.isEmpty() || it["route"] == route }, req.page())
        }
        backend.route("question_list.php") { req -> backend.page(backend.seed.list("questions"), req.page()) }
    }
}
