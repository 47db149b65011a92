package app.belvezo

// Removes "仅限注册当日…次日及以后完成不奖励" notices from rule text, strips trailing
// spaces and collapses runs of blank lines.
object RuleTextCleaner {
    fun cleanRuleText(raw: String): String {
        if (raw.isBlank()) return ""
        // Line breaks are unified first so the line-based patterns only meet "\n".
        val normalized = raw.replace("\r\n", "\n").replace('\r', '\n')
        // Whole lines holding the notice go first with their newline; the next pattern catches
        // notices inside longer lines.
        val unixLine = Regex("(?m)^[^\\n]*仅限注册当日[^\\n]*次日及以后完成不奖励[。.]?[ \\t]*$\\n?").replace(normalized, "")
        val inlineSuffix = Regex("仅限注册当日[^\\n]*?次日及以后完成不奖励[。.]?").replace(unixLine, "")
        val trailingSpaces = Regex("[ \\t]+\\n").replace(inlineSuffix, "\n")
        return Regex("\\n{3,}").replace(trailingSpaces, "\n\n").trim()
    }
}
