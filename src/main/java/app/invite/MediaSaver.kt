/*
 * Saves a bitmap to the shared image collection and reports the outcome as a Result, since
 * runCatching turns any exception into a failure. Before Android Q it uses the legacy insertImage
 * call. From Q on it inserts a pending PNG entry under Pictures, streams the compressed bitmap
 * into it and then clears the pending flag so other apps can see the image.
 */
package app.invite

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

object MediaSaver {
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, displayName: String): Result<Unit> {
        return runCatching {
            val resolver = context.contentResolver
            // insertImage returns null when it fails, which becomes an error; return@runCatching
            // ends the block as a Unit success.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.insertImage(resolver, bitmap, displayName, null)
                    ?: error("legacy insert failed")
                return@runCatching
            }

            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "$displayName.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                // While IS_PENDING is 1 the entry stays hidden from other apps, so a half-written
                // file is never shown.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }

            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: error("MediaStore insert failed")

            try {
                resolver.openOutputStream(uri).use { output ->
                    output ?: error("MediaStore stream unavailable")
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                        error("PNG encoding failed")
                    }
                }

                resolver.update(
                    uri,
                    ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) },
                    null,
                    null
                )
            } catch (error: Exception) {
                // Remove the half-written entry before reporting the failure.
                runCatching { resolver.delete(uri, null, null) }
                // Rethrowing lets runCatching report the original error; a failing delete is
                // swallowed so it cannot replace that error.
                throw error
            }
        }
    }
}
