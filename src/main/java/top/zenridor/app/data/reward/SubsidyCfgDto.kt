package top.zenridor.app.data.reward

/** 补贴申报配置（品牌 + 样例图 + 提交说明） */
data class SubsidyCfgDto(
    val brands: List<String>? = null,
    val sampleImgs: List<String>? = null,
    val submitNotice: String? = null,
)
