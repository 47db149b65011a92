/*
 * Creates the LogApi client from the Retrofit instance that AuthServiceFactory builds from the
 * same URL config and session store.
 */
package top.zenridor.app.data.log

import app.errorreport.UrlConfig
import top.zenridor.app.data.SessionStore
import top.zenridor.app.data.auth.AuthServiceFactory

object LogServiceFactory {
    fun create(config: UrlConfig, sessions: SessionStore): LogApi =
        AuthServiceFactory.retrofit(config, sessions).create(LogApi::class.java)
}
