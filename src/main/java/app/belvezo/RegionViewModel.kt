/*
 * Holds the selected region and RankEntry lists cached per region.
 */
package app.belvezo

import androidx.lifecycle.ViewModel
import app.quiz.RankEntry

class RegionViewModel : ViewModel() {
    val regionCache: MutableMap<String, List<RankEntry>?> = mutableMapOf()
    var region: String = "全国"
}
