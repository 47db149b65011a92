package app.invite

/**
 * Lookarounds match 1013 or 1025 only as whole numbers, so 21013 or 10250 do not match.
 */
private val identityPattern = Regex("(?<![0-9])(1013|1025)(?![0-9])")

/**
 * A null raw counts as empty. Alipay skips only the generic keyword checks; the code, pattern and
 * 累计提现 checks apply on every channel.
 */
fun needsIdentityVerification(raw: String?, diagnosticCode: String? = null, channel: String? = null): Boolean =
    diagnosticCode == "IDENTITY_REQUIRED" ||
      identityPattern.containsMatchIn(raw.orEmpty()) ||
      Regex("累计提现.*(?:10元|实名认证)|IDENTITY_REQUIRED").containsMatchIn(raw.orEmpty()) ||
      (
        channel != "alipay" &&
          (
            Regex("(?i)(?<![A-Z])(CORRECT|IDENTITY_REQUIRED|REAL_NAME_REQUIRED|REALNAME_REQUIRED|USER_NOT_REALNAME|NOT_REAL_NAME)(?![A-Z])").containsMatchIn(raw.orEmpty()) ||
              Regex("实名|三要素|身份认证|身份核验").containsMatchIn(raw.orEmpty())
            )
        )

fun mapWithdrawError(raw: String?): String {
  val clean = raw?.takeIf { it.isNotBlank() } ?: return "提现失败，请稍后重试"
  if (identityPattern.containsMatchIn(clean)) return "提现需要完成实名认证，请填写本人身份信息后重试。"
  // Checked after the identity codes, so a message holding both gets the identity text.
  if (Regex("(?i)(?<![A-Z])CORRECT(?![A-Z])").containsMatchIn(clean)) {
    return "微信登录账号实名与提现绑定的微信账户实名不一致，请重新实名。"
  }
  if (clean.contains("OAUTH_FAIL", ignoreCase = true)) return "微信收款账户授权失败，请重新授权绑定后再提现。"
  // Channel prefixes are stripped so only other CJK text decides whether the raw message is
  // readable.
  val cleaned = clean
    .replace(Regex("微信批次转账失败|微信转账失败|微信提现失败|汇服八方支付失败|汇服八方"), "")
  // Generic messages apply only when no CJK text remains besides the channel prefixes
  if (needsIdentityVerification(clean) && cleaned.none { it.code in 0x3400..0x9fff }) {
    return "提现需要完成实名认证，请填写本人身份信息后重试。"
  }
  if (Regex("[A-Z][A-Z0-9_]{2,}").containsMatchIn(clean) && cleaned.none { it.code in 0x3400..0x9fff }) {
    return "提现渠道处理失败，请确认收款账户信息或联系客服。"
  }
  // Raw text is shown as-is only if CJK characters remain besides the channel prefixes; otherwise
  // the generic text is used.
  return if (cleaned.any { it.code in 0x4e00..0x9fff }) clean else "提现渠道处理失败，请确认收款账户信息或联系客服。"
}
