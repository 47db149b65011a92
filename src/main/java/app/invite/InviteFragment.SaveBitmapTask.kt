package app.invite

import android.content.Context
import android.graphics.Bitmap

/**
 * Hands the receiver bitmap and context to SharePosterFile.createPosterFile.
 */
private suspend fun Bitmap.saveBitmapTask(context: Context) =
    SharePosterFile.createPosterFile(context, this)
