package top.zenridor.app.data.reward

// ─── 实名 / 提现 ─────────────────────────────────────────────────────────────

data class VerifyIdentityRequest(
    val realName: String,
    val phone: String,
    val idNumber: String,
)
