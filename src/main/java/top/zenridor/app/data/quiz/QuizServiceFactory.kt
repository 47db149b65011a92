/*
 * Creates QuizApi from the Retrofit instance AuthServiceFactory builds for the given URL config
 * and sessions.
 */
package top.zenridor.app.data.quiz

import app.errorreport.UrlConfig
import top.zenridor.app.data.SessionStore
import top.zenridor.app.data.auth.AuthServiceFactory

object QuizServiceFactory {
    fun create(config: UrlConfig, sessions: SessionStore): QuizApi =
        AuthServiceFactory.retrofit(config, sessions).create(QuizApi::class.java)
}
