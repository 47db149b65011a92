package app.quiz

/**
 * 携带附加详细说明的异常。
 */
class DetailedException(
    message: String,
    val detailed: String? = null
) : Exception(message)
