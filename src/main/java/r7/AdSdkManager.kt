/*
 * Keeps only a process-wide initialized flag: init sets it, and nothing in this class clears it.
 */
package r7

import android.app.Application

/**
 * 广告 SDK 管理入口。init() 在同意隐私政策后由 QuizApplication 调用；重复调用无副作用。
 */
class AdSdkManager(private val app: Application, private val appId: String) {
    companion object {
        @Volatile
        var initialized = false
            private set

        fun init() {
            initialized = true
        }
    }
}
