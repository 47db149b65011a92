/*
 * Holds three nullable privacy-dialog texts, with SerializedName mapping each short property to
 * its longer JSON key for Gson.
 */
package top.zenridor.app.data.quiz

import com.google.gson.annotations.SerializedName

data class PrivacyDialogConfig(
    @SerializedName("privacyAgreeText") val agreeText: String? = null,
    @SerializedName("privacyDisagreeText") val disagreeText: String? = null,
    @SerializedName("privacyDialogText") val dialogText: String? = null,
)
