package app.invite

import android.content.res.Resources
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import app.quiz.AuthUser
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import top.zenridor.app.ui.MainActivity

/**
 * A null or blank URL skips that image and passes null to the renderer. A failed load throws, and
 * its message reaches the share error dialog.
 */
private suspend fun posterLoadTask(posterUrl: String?, avatarUrl: String?, resources: Resources, title: String, user: AuthUser?, activity: MainActivity): Bitmap {
    val posterBitmap: Bitmap? = posterUrl?.takeIf(String::isNotBlank)?.let { poster ->
        val request = ImageRequest.Builder(activity.applicationContext)
            .data(poster)
            .allowHardware(false)
            .size(1080, 1821)
            .build()
        val result = activity.applicationContext.imageLoader.execute(request)
        // error() throws IllegalStateException carrying this text.
        if (result !is SuccessResult) error("推广海报加载失败，请重试或切换链接分享")
        result.drawable.toBitmap()
    }
    val avatarBitmap: Bitmap? = avatarUrl?.takeIf(String::isNotBlank)?.let { avatar ->
        val request = ImageRequest.Builder(activity.applicationContext)
            .data(avatar)
            .allowHardware(false)
            .size(168, 168)
            .build()
        val result = activity.applicationContext.imageLoader.execute(request)
        if (result !is SuccessResult) error("邀请人头像加载失败，请重试")
        result.drawable.toBitmap()
    }
    // With no user, the poster gets empty nickname and id.
    val nickname = user?.nickname.orEmpty()
    val userId = user?.userId.orEmpty()
    return InvitePosterRenderer.createInvitePoster(
        resources,
        title,
        nickname,
        userId,
        posterBitmap,
        avatarBitmap,
    )
}
