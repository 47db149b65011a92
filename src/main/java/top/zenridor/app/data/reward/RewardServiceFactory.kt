/*
 * Builds a RewardApi client from the Retrofit instance that AuthServiceFactory creates for the
 * given URL config and session store.
 */
package top.zenridor.app.data.reward

import app.errorreport.UrlConfig
import top.zenridor.app.data.SessionStore
import top.zenridor.app.data.auth.AuthServiceFactory

/**
 * Holds no state, so callers must pass config and sessions on every create call.
 */
object RewardServiceFactory {
    /** 复用 AuthServiceFactory 构建的 Retrofit 实例 */
    fun create(config: UrlConfig, sessions: SessionStore): RewardApi = AuthServiceFactory
        .retrofit(config, sessions)
        .create(RewardApi::class.java)
}
