package app.feedback

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator

/** Plays the short coin sound when the coin bar gains coins. */
object CoinSoundPlayer {
    private var tone: ToneGenerator? = null

    fun playCoinSound(context: Context) {
        // The generator is made once and kept; a device without a tone generator plays nothing.
        val generator = tone ?: runCatching { ToneGenerator(AudioManager.STREAM_MUSIC, 60) }.getOrNull()?.also { tone = it }
        generator?.startTone(ToneGenerator.TONE_PROP_ACK, 150)
    }
}
