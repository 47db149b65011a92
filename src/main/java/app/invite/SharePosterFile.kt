/*
 * Prepares a poster for sharing: it scales the bitmap to at most 720 px wide, writes a JPEG of at
 * most 1 MiB to a temp file under the app's external files directory, or internal storage if that
 * is missing, and builds a 100 px wide JPEG thumbnail of at most 32 KiB. Each failed check throws
 * IllegalStateException with a message for the user. Once the temp file exists, any later failure
 * deletes it, and the scaled bitmap is recycled unless it is the caller's original.
 */
package app.invite

import android.content.Context
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File

data class SharePosterFile(val file: File, val thumbnail: ByteArray) {
    companion object {
        fun createPosterFile(context: Context, original: Bitmap): SharePosterFile {
            val maxWidth = 720
            // Example: 1080x1920 becomes 720x1280 (1920*720/1080); a bitmap already narrower than
            // 720 keeps its size, and the height division truncates.
            val scaledWidth = minOf(original.width, maxWidth)
            val scaled = Bitmap.createScaledBitmap(
                original,
                scaledWidth,
                original.height * scaledWidth / original.width,
                true
            )

            try {
                val jpeg = ByteArrayOutputStream().use { output ->
                    check(scaled.compress(Bitmap.CompressFormat.JPEG, 90, output)) { "分享图片压缩失败" }
                    output.toByteArray()
                }
                // The limit is 1,048,576 bytes of encoded JPEG.
                check(jpeg.size <= 1024 * 1024) { "分享图片过大，请保存海报后发送" }

                val baseDirectory = context.getExternalFilesDir(null) ?: context.filesDir
                val directory = File(baseDirectory, "invite-posters").apply { mkdirs() }
                // createTempFile adds a random part to the name, so repeated shares do not
                // overwrite each other's files.
                val file = File.createTempFile("share_", ".jpg", directory)

                try {
                    file.writeBytes(jpeg)
                    // Example: a 720x1280 bitmap gives a 100x177 thumbnail, as 1280*100/720
                    // truncates from 177.7.
                    val thumb = Bitmap.createScaledBitmap(
                        scaled,
                        100,
                        scaled.height * 100 / scaled.width,
                        true
                    )
                    val thumbnail = try {
                        ByteArrayOutputStream().use { output ->
                            check(thumb.compress(Bitmap.CompressFormat.JPEG, 75, output)) { "缩略图生成失败" }
                            output.toByteArray()
                        }
                    } finally {
                        // A 100-pixel-wide scaled bitmap comes back as the thumbnail itself; the
                        // outer finally decides on that one.
                        if (thumb !== scaled) thumb.recycle()
                    }
                    check(thumbnail.size <= 32 * 1024) { "分享缩略图过大" }
                    return SharePosterFile(file, thumbnail)
                } catch (error: Exception) {
                    // The file is removed before rethrowing, so a failed call leaves no partial
                    // poster behind.
                    file.delete()
                    throw error
                }
            } finally {
                // When no resize was needed, createScaledBitmap can return the original itself,
                // which belongs to the caller and must not be recycled here.
                if (scaled !== original) {
                    scaled.recycle()
                }
            }
        }
    }
}
