package top.zenridor.app.data.quiz

import i3.c_2

/**
 * Both identifiers are optional and default to null, so an empty request is valid.
 */
data class VisitRequest(
    @c_2("oaid") val oaid: String? = null,
    @c_2("androidId") val androidId: String? = null
)
