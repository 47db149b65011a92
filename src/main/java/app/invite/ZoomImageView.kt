/*
 * Shows an image through a Matrix that callers and gestures change. The image is fitted and
 * centered whenever the drawable or view size changes. Pinch zoom is clamped between the fit scale
 * and `maxScale`, and dragging pans the image. Double tap switches between fit and maximum zoom,
 * and a confirmed single tap calls `onTap`. Every change ends in `centerImage`, which centers or
 * clamps the translation and pushes the matrix to the view.
 */
package app.invite

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.min

internal class ZoomImageView(context: Context) : AppCompatImageView(context) {
  /**
   * Runs only once a tap is confirmed not to start a double tap.
   */
  var onTap: (() -> Unit)? = null
  /**
   * Both stay 1 until fitToView runs with a drawable and a laid-out size.
   */
  private var minScale = 1f
  private var maxScale = 1f
  private val matrix = Matrix()
  /**
   * Scratch buffer reused by each matrix read.
   */
  private val matrixValues = FloatArray(9)
  private val scaleDetector = ScaleGestureDetector(
    context,
    object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
      override fun onScale(detector: ScaleGestureDetector): Boolean {
        val current = currentScale()
        // Limit the step so the total scale stays within [minScale, maxScale]
        val clamped = detector.scaleFactor.coerceIn(min(1f, minScale / current), max(1f, maxScale / current))
        matrix.postScale(clamped, clamped, detector.focusX, detector.focusY)
        centerImage()
        return true
      }
    },
  )
  private val gestureDetector = GestureDetector(
    context,
    object : GestureDetector.SimpleOnGestureListener() {
      // Claiming the down event lets the detector receive the scroll and tap events that follow.
      override fun onDown(e: MotionEvent): Boolean = true

      override fun onDoubleTap(e: MotionEvent): Boolean {
        // A 1% margin absorbs float drift, so the fit scale itself counts as not zoomed.
        if (currentScale() > minScale * 1.01f) {
          fitToView()
        } else {
          zoomAt(maxScale, e.x, e.y)
        }
        return true
      }

      override fun onScroll(
        event: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float,
      ): Boolean {
        // Distances are the previous position minus the current one, so they are negated to move
        // the image with the finger.
        matrix.postTranslate(-distanceX, -distanceY)
        centerImage()
        return true
      }

      override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        onTap?.invoke()
        return true
      }
    },
  )

  init {
    scaleType = android.widget.ImageView.ScaleType.MATRIX
  }

  override fun setImageDrawable(drawable: Drawable?) {
    super.setImageDrawable(drawable)
    fitToView()
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    fitToView()
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    scaleDetector.onTouchEvent(event)
    gestureDetector.onTouchEvent(event)
    // Every event is consumed so the whole gesture stream reaches both detectors.
    return true
  }

  fun fitToView() {
    val drawable = drawable ?: return
    // Drawables without an intrinsic size report −1, and an unmeasured view has zero size; fitting
    // waits for both.
    if (width <= 0 || height <= 0 || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
      return
    }
    // A 1000×2000 view with a 500×500 image gives min(2, 4) = 2, so the image is 1000×1000 and
    // translated by (0, 500).
    val scale = min(width.toFloat() / drawable.intrinsicWidth, height.toFloat() / drawable.intrinsicHeight)
    minScale = scale
    // The maximum is four times the fit scale but never below 3.
    maxScale = max(scale * 4f, 3f)
    matrix.reset()
    matrix.postScale(scale, scale)
    matrix.postTranslate(
      (width - drawable.intrinsicWidth * scale) / 2f,
      (height - drawable.intrinsicHeight * scale) / 2f,
    )
    centerImage()
  }

  private fun zoomAt(targetScale: Float, x: Float, y: Float) {
    // Relative to the current scale: from 2 to a target of 8 the factor is 4.
    val factor = targetScale / currentScale()
    matrix.postScale(factor, factor, x, y)
    centerImage()
  }

  private fun centerImage() {
    val drawable = drawable
    if (drawable != null) {
      matrix.getValues(matrixValues)
      // Only uniform scaling is applied, so the X scale stands for both axes.
      val scale = matrixValues[Matrix.MSCALE_X]
      val imageWidth = drawable.intrinsicWidth * scale
      val imageHeight = drawable.intrinsicHeight * scale
      val x = matrixValues[Matrix.MTRANS_X]
      val y = matrixValues[Matrix.MTRANS_Y]
      // An image narrower than the view is centered; a wider one has its offset clamped so no gap
      // shows: width 1000, imageWidth 1500, x = 100 gives 0.
      val dx = if (imageWidth <= width) {
        (width - imageWidth) / 2f
      } else {
        x.coerceIn(width - imageWidth, 0f)
      }
      val dy = if (imageHeight <= height) {
        (height - imageHeight) / 2f
      } else {
        y.coerceIn(height - imageHeight, 0f)
      }
      // Shifts by the difference so the translation becomes exactly (dx, dy).
      matrix.postTranslate(dx - x, dy - y)
    }
    imageMatrix = matrix
    invalidate()
  }

  private fun currentScale(): Float {
    matrix.getValues(matrixValues)
    return matrixValues[Matrix.MSCALE_X]
  }
}
