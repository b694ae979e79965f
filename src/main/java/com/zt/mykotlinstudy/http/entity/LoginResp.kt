/*
 * Models a login response: a status code, a message and content holding a token.
 */
package com.zt.mykotlinstudy.http.entity

data class LoginResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val token: String
    )
}
