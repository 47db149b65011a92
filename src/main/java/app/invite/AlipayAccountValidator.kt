package app.invite

/** An Alipay payee account is a mainland mobile number or an e-mail address, with no Chinese text. */
object AlipayAccountValidator {
    private val mobile = Regex("1[0-9]{10}")
    private val email = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")

    fun isValid(account: String): Boolean = mobile.matches(account) || email.matches(account)
}
