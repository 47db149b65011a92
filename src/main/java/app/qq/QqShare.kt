package app.qq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import java.io.File

/**
 * QQ sharing for the invite page. The poster or link card is handed to the QQ app through the
 * system ACTION_SEND intent, with the file shared from the app's FileProvider.
 */
class QqShare(context: Context) {
    private val context: Context = context.applicationContext
    private val authority = "${this.context.packageName}.fileprovider"

    /** QQ can only read the shared file through the app's FileProvider, so it must be declared. */
    fun isConfigured(): Boolean = context.packageManager.resolveContentProvider(authority, 0) != null

    fun isInstalled(activity: Activity): Boolean = try {
        activity.packageManager.getPackageInfo(QQ_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Returns false when QQ could not be started; an intent share reports nothing later, so fail is not called. */
    fun shareImage(activity: Activity, imageLocalPath: String, fail: (String) -> Unit): Boolean =
        launch(activity, Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uriOf(imageLocalPath)))

    fun shareLink(
        activity: Activity,
        appName: String,
        title: String,
        summary: String,
        targetUrl: String,
        imageLocalPath: String,
        fail: (String) -> Unit,
    ): Boolean = launch(
        activity,
        Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TITLE, appName)
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, "$title\n$summary\n$targetUrl")
            .putExtra(Intent.EXTRA_STREAM, uriOf(imageLocalPath)),
    )

    private fun uriOf(path: String) = FileProvider.getUriForFile(context, authority, File(path))

    private fun launch(activity: Activity, intent: Intent): Boolean = try {
        activity.startActivity(intent.setPackage(QQ_PACKAGE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        true
    } catch (e: RuntimeException) {
        false
    }

    companion object {
        const val QQ_PACKAGE = "com.tencent.mobileqq"
    }
}
