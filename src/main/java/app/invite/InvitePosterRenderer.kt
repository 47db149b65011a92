/*
 * Renders a fixed 1080×2278 invite poster into a new ARGB bitmap: a red fill, a top image faded
 * into the red by a gradient, then a white card. The card holds a round avatar, the inviter's
 * title, the invite code, scan instructions and a QR code for the url, and a fitted caption sits
 * below it. Every step draws with one shared Paint, so each step sets the color, size, alignment
 * or shader it needs and clears shaders afterwards. The canvas is translated once, so card
 * coordinates are given 228px above where they land.
 */
package app.invite

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import kotlin.math.min
import app.resources.DrawableIds as DrawableRes

internal object InvitePosterRenderer {
    fun createInvitePoster(
        resources: Resources,
        url: String,
        nickname: String,
        userId: String,
        posterImage: Bitmap?,
        avatar: Bitmap?
    ): Bitmap {
        val width = 1080
        val height = 2278

        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        paint.color = Color.rgb(244, 49, 34)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.shader = null

        // Centered single line, shortened until it fits 880px; a cut line ends with an ellipsis
        fun drawFittedText(paint: Paint, canvas: Canvas, text: String, y: Float, textSize: Float, color: Int, bold: Boolean = false) {
            paint.color = color
            paint.textSize = textSize
            paint.textAlign = Paint.Align.CENTER
            paint.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            var fitted = text
            // Drops one trailing char at a time while wider than 880px, keeping at least one char.
            // If anything was cut, one more char is dropped to make room for the ellipsis: a text
            // that first fits at 15 chars is drawn as 14 chars plus "…".
            while (paint.measureText(fitted) > 880 && fitted.length > 1) {
                fitted = fitted.dropLast(1)
            }
            fitted = if (fitted == text) fitted else fitted.dropLast(1) + "…"
            // 540 is the horizontal center of the 1080px poster.
            canvas.drawText(fitted, 540f, y, paint)
        }

        val bgWidth = width.toFloat()
        val bgHeight = 1821f

        val textTitle = Color.rgb(31, 55, 75)
        val textMain = Color.rgb(195, 53, 25)
        val softBlue = Color.rgb(219, 241, 255)

        // A non-null posterImage is used as the top image; otherwise the packaged resource is decoded,
        // and only that decoded bitmap is recycled once drawn, leaving the caller's bitmap alone.
        val bg = if (posterImage != null) posterImage else BitmapFactory.decodeResource(resources, DrawableRes.invite_poster_background)
        val src = Rect(0, 0, bg.width, bg.height)
        val dst = RectF(0f, 0f, bgWidth, bgHeight)
        // The whole source is stretched to 1080×1821, so its aspect ratio is not kept.
        canvas.drawBitmap(bg, src, dst, paint)

        // Fades from transparent to the solid fill color over the last 78px of the image (1743 to
        // 1821), hiding its bottom edge against the red.
        paint.shader = LinearGradient(
            0f,
            1743f,
            0f,
            1821f,
            intArrayOf(
                Color.argb(0, 244, 49, 34),
                Color.argb(61, 244, 49, 34),
                Color.rgb(244, 49, 34)
            ),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, 1743f, bgWidth, bgHeight, paint)
        // Cleared so later fills use paint.color instead of the gradient.
        paint.shader = null
        if (posterImage == null) {
            bg.recycle()
        }

        // All later y values shift down by 228: the card at 1600–1990 lands at 1828–2218, and the
        // caption at 2030 lands at 2258, inside the 2278px height.
        canvas.translate(0f, 228f)

        paint.color = Color.WHITE
        canvas.drawRoundRect(RectF(48f, 1600f, 1032f, 1990f), 36f, 36f, paint)

        val avatarX = 88f
        val avatarY = 1628f
        val avatarSize = 84f
        val avatarCenterX = avatarX + avatarSize / 2
        val avatarCenterY = avatarY + avatarSize / 2
        val avatarRadius = 42f

        if (avatar != null) {
            // Scales the shorter side to 84px and centers the longer one, a center crop. A 200×100
            // image gets scale 0.84, becomes 168×84 and is shifted to x = 88 + (84 − 168)/2 = 46,
            // so the circle shows its middle.
            val scale = avatarSize / min(avatar.width, avatar.height)
            val shader = BitmapShader(
                avatar,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            matrix.postTranslate(
                avatarX + (avatarSize - avatar.width * scale) / 2,
                avatarY + (avatarSize - avatar.height * scale) / 2
            )
            shader.setLocalMatrix(matrix)
            paint.shader = shader
            paint.isFilterBitmap = true
            canvas.drawCircle(avatarCenterX, avatarCenterY, avatarRadius, paint)
            paint.shader = null
        } else {
            paint.color = softBlue
            canvas.drawCircle(avatarCenterX, avatarCenterY, avatarRadius, paint)
            paint.color = textMain
            paint.textSize = 36f
            paint.textAlign = Paint.Align.CENTER
            // The circle shows the first char of the nickname, or 友 when it is blank; subtracting
            // the mean of ascent and descent centers the glyph vertically.
            val initialText = if (nickname.isBlank()) "友" else nickname
            canvas.drawText(
                initialText.take(1),
                avatarCenterX,
                avatarCenterY - (paint.ascent() + paint.descent()) / 2,
                paint
            )
        }

        paint.textAlign = Paint.Align.LEFT
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.textSize = 38f
        paint.color = textTitle
        val maxTitleWidth = 420f
        val shownName = if (nickname.isBlank()) "答题好友" else nickname
        var displayName = shownName
        // Measured with the ellipsis and the " 邀请你" suffix included, so the whole title stays
        // within 420px; at least one name char is kept.
        while (paint.measureText("$displayName${if (displayName != shownName) "…" else ""} 邀请你") > maxTitleWidth && displayName.length > 1) {
            displayName = displayName.dropLast(1)
        }
        val title = "${displayName}${if (displayName != shownName) "…" else ""} 邀请你"
        canvas.drawText(title, 192f, 1684f, paint)

        paint.textSize = 34f
        paint.color = textMain
        var userIdText = "邀请码：$userId"
        val maxIdWidth = 520f
        // Shrinks the font 1px at a time instead of cutting the code, stopping at 16px even if it
        // is still wider than 520px.
        while (paint.measureText(userIdText) > maxIdWidth && paint.textSize > 16f) {
            paint.textSize -= 1f
        }
        canvas.drawText(userIdText, 88f, 1770f, paint)

        paint.typeface = Typeface.DEFAULT
        paint.textSize = 40f
        paint.color = Color.rgb(91, 110, 127)
        canvas.drawText("使用“浏览器”扫码", 88f, 1860f, paint)
        canvas.drawText("下载-安装-登录-领奖励", 88f, 1924f, paint)

        val qrSize = 360
        val qrX = 640f
        val qrY = 1615f

        val qrBitmap = QrCodeGenerator.createQrCode(url, qrSize)
        // Drawn at its own size with no paint, so the shared paint's state does not affect it; it
        // is recycled right after, since its pixels are already in bmp.
        canvas.drawBitmap(qrBitmap, qrX, qrY, null)
        qrBitmap.recycle()

        // Drawn below the card, so it sits on the red fill.
        drawFittedText(
            paint,
            canvas,
            "输入邀请码绑定师父，解锁金币奖励",
            2030f,
            27f,
            Color.WHITE
        )

        return bmp
    }
}
