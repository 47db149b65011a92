/*
 * Holds the latest-version reply read by Gson, each property bound to the JSON key of the same
 * name; both flags default to false.
 */
package top.zenridor.app.data.version

import com.google.gson.annotations.SerializedName

data class VersionLatestResponse(
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("hasUpdate")
    val hasUpdate: Boolean = false,
    @SerializedName("downloadUrl")
    val downloadUrl: String? = null,
    @SerializedName("notes")
    val notes: String? = null,
    @SerializedName("force")
    val force: Boolean = false,
)
