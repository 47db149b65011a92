/*
 * Builds the version API client from the Retrofit instance that AuthServiceFactory makes from the
 * given URL config and session store.
 */
package top.zenridor.app.data.version

import app.errorreport.UrlConfig
import top.zenridor.app.data.SessionStore
import top.zenridor.app.data.auth.AuthServiceFactory

object VersionServiceFactory {

    fun create(config: UrlConfig, sessions: SessionStore): VersionApi {
        return AuthServiceFactory.retrofit(config, sessions).create(VersionApi::class.java)
    }
}
