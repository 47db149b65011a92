/*
 * Exception carrying a ban message that also serves as its standard message.
 */
package app.quiz

class BannedException(
    /** 封禁提示信息。 */
    val bannedMessage: String
) : Exception(bannedMessage)
