package app.belvezo

/** A ranking row, as RegionViewModel caches it per region. */
typealias LeaderboardItem = app.quiz.RankEntry
