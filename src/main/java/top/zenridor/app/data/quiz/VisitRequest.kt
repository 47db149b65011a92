/*
 * Visit body with two nullable device identifiers, defaulting to null, serialized under their
 * property names.
 */
package top.zenridor.app.data.quiz

import com.google.gson.annotations.SerializedName

data class VisitRequest(
    @SerializedName("oaid") val oaid: String? = null,
    @SerializedName("androidId") val androidId: String? = null
)
