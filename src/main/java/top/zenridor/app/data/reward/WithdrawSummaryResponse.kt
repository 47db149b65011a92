/*
 * Groups the balance, accounts, limits and identity flags for withdrawal, all nullable so missing
 * fields stay null.
 */
package top.zenridor.app.data.reward

data class WithdrawSummaryResponse(
    val balance: Double? = null,
    val accounts: WithdrawAccountsDto? = null,
    val rules: WithdrawRulesDto? = null,
    val identityRequired: Boolean? = null,
    val identityVerified: Boolean? = null,
    val exchangedAmount: Double? = null,
)
