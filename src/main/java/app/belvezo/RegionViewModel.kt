package app.belvezo

import androidx.lifecycle.ViewModel

class RegionViewModel : ViewModel() {
    /**
     * Lives in the ViewModel, so cached region lists survive configuration changes.
     */
    val regionCache: MutableMap<String, List<LeaderboardItem>?> = mutableMapOf()
    var region: String = "全国"
}
