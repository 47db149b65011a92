/*
 * Renders text as a square QR code bitmap. The encoder builds a sizePx-by-sizePx bit matrix with a
 * margin of 4, UTF-8 text and medium error correction. Each set module becomes a black pixel and
 * each clear one a white pixel.
 */
package app.invite

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * 二维码生成工具。
 */
object QrCodeGenerator {

    fun createQrCode(content: String, sizePx: Int): Bitmap {
        val hints = mapOf(
            EncodeHintType.MARGIN to 4,
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
        )
        val matrix = MultiFormatWriter().encode(
            content,
            BarcodeFormat.QR_CODE,
            sizePx,
            sizePx,
            hints,
        )
        // Pixels are stored row by row, so pixel (x, y) sits at y * sizePx + x; for example, (3,
        // 2) at size 100 is index 203.
        val pixels = IntArray(sizePx * sizePx)
        for (y in 0 until sizePx) {
            val offset = y * sizePx
            for (x in 0 until sizePx) {
                pixels[offset + x] =
                    if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(
            pixels,
            sizePx,
            sizePx,
            Bitmap.Config.ARGB_8888,
        )
    }
}
