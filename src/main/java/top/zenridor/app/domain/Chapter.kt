package top.zenridor.app.domain

/** Quiz chapters; a chapter opens at [requiredLevel]. The server keys chapter levels by name. */
enum class Chapter(val label: String, val requiredLevel: Int) {
    CHAPTER_1("第一章", 0),
    CHAPTER_2("第二章", 2),
    CHAPTER_3("第三章", 4),
    CHAPTER_4("第四章", 6),
    CHAPTER_5("第五章", 8),
    CHAPTER_6("第六章", 10),
}
