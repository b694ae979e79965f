/*
 * Models a response with a status code, message and content holding a list of cities, each nesting
 * its own list of terraces.
 */
package com.zt.slcx.http.entity

data class CityTerraceResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val list: List<City>
    ) {
        data class City(
            val city_id: Int,
            val name: String,
            val terrace: List<Terrace>
        ) {
            data class Terrace(
                val id: Int,
                val name: String
            )
        }
    }
}
