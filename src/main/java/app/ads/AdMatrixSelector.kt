package app.ads

import android.content.Context
import top.zenridor.app.data.quiz.AppConfigResponse

/**
 * Thread-safe ad source matrix position manager.
 *
 * Encapsulates the lock, SharedPreferences persistence, position calculation,
 * and placement resolution behind [selectPlacement], [consumeSelection],
 * and [Selection.consumed].
 */
class AdMatrixSelector(
    private val readPosition: (key: String) -> Int,
    private val writePosition: (key: String, position: Int) -> Unit,
    private val config: () -> AppConfigResponse?,
    private val userId: () -> String?,
) {

    /**
     * Both lambdas use the same "ad_matrix" preferences file; apply() persists asynchronously.
     */
    constructor(context: Context, config: () -> AppConfigResponse?, userId: () -> String?) : this(
        readPosition = { key ->
            context.getSharedPreferences("ad_matrix", Context.MODE_PRIVATE)
                .getInt(key, 0)
        },
        writePosition = { key, value ->
            context.getSharedPreferences("ad_matrix", Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply()
        },
        config = config,
        userId = userId,
    )

    /**
     * A placement + position pair. After [consumeSelection] is called,
     * [consumed] prevents advancing twice for the same selection.
     */
    data class Selection(
        val key: String,
        val position: Int,
        val placement: String,
    ) {
        // Declared in the body, so it is not part of equals, hashCode or copy; two selections with
        // equal key, position and placement compare equal whatever their consumed state.
        var consumed = false
    }

    /**
     * Advance the rolling-window position for this selection, if the stored
     * position still matches it. Idempotent — safe to call multiple times for
     * the same selection.
     */
    fun consumeSelection(selection: Selection) {
        synchronized(lock) {
            // Marked before the comparison, so a selection whose position no longer matches is
            // also spent and never advances later.
            if (selection.consumed) return
            selection.consumed = true
            val current = readPosition(selection.key)
            if (current == selection.position) {
                // Positions cycle 0..6, so 6 advances to 0. The write happens only if the stored
                // value still equals the selected one, so several selections taken at the same
                // position advance it once.
                writePosition(selection.key, (current + 1) % 7)
            }
        }
    }

    /**
     * Resolve the placement ID for a given ad type from the current config.
     *
     * Priority: the ad matrix entry at the user's current position → the single
     * placement ID configured for the type → null.
     *
     * @return [Selection] if a valid placement exists, `null` otherwise.
     */
    fun selectPlacement(type: String): Selection? {
        synchronized(lock) {
            val cfg = config() ?: return null
            val uid = userId()?.takeUnless { it.isBlank() } ?: return null
            // Positions are kept per user and per ad type.
            val positionKey = "$uid:$type"
            // Stored values outside the window are clamped, so 9 reads as 6 and -1 as 0.
            val position = readPosition(positionKey).coerceIn(0, 6)
            val fallback = when (type) {
                "SPLASH" -> cfg.takuSplashPlacementId
                "INTERSTITIAL" -> cfg.takuInterstitialPlacementId
                "VIDEO" -> cfg.takuRewardVideoPlacementId
                "NATIVE_SMALL" -> cfg.takuNativeSmallPlacementId
                "NATIVE_BIG" -> cfg.takuNativeLargePlacementId
                else -> null
            }
            // A blank entry or a position past the end of the type's list falls back to the single
            // per-type ID; an unknown type with no matrix entry yields null.
            val placement = cfg.takuAdMatrix
                ?.get(type)
                ?.getOrNull(position)
                ?.takeUnless { it.isBlank() }
                ?: fallback?.takeUnless { it.isBlank() }
                ?: return null
            return Selection(positionKey, position, placement)
        }
    }

    companion object {
        // Shared by all selectors so positions are read and advanced atomically.
        private val lock = Any()
    }
}
