/*
 * Builds one button per region option, then shows the chosen region's rankings, taken from the
 * view model's cache when present and fetched from quizApi otherwise. The chosen region and the
 * cache live in RegionViewModel, so they outlast the view, and becoming visible again clears the
 * cache and rebuilds. A late reply is drawn only if its region is still the chosen one. The rules
 * button opens the dialog at once, then changes or fills it from rankingRewards.
 */
package top.zenridor.app.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.belvezo.RegionViewModel
import app.belvezo.RewardRulesDialog
import app.quiz.RankEntry
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import top.zenridor.app.R
import top.zenridor.app.data.quiz.toDomain

/** The leaderboard tab: rankings of the chosen region and the ranking reward rules. */
class LeaderboardFragment : Fragment(R.layout.fragment_leaderboard) {

    private val regionViewModel: RegionViewModel by viewModels()
    /**
     * Lazy because requireContext only works once the fragment is attached; built once and reused
     * for every rules tap.
     */
    private val rulesDialog by lazy { RewardRulesDialog(requireContext(), this, layoutInflater) }

    /**
     * Throws ClassCastException if the host activity is not MainActivity, and must only be read
     * while attached.
     */
    private val quizApplication get() = (requireActivity() as MainActivity).quizApplication

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.rankRulesButton)!!.setOnClickListener { showRules() }
        refresh(view)
    }

    /** Shown again (tab switch, or back from the login page): the session may have changed. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        val view = view ?: return
        // Cleared so rankings are fetched again rather than shown from before the session change.
        regionViewModel.regionCache.clear()
        refresh(view)
    }

    private fun refresh(view: View) {
        val regions = view.findViewById<LinearLayout>(R.id.rankRegions)!!
        regions.removeAllViews()
        // The nationwide list, plus the user's own region when the session has one.
        val options = listOfNotNull("全国", quizApplication.sessionStore.load()?.region?.takeIf { it.isNotBlank() }).distinct()
        // Width 0 with weight 1 splits the row evenly between the buttons; the 8 margin is in
        // pixels, not dp.
        options.forEach { region ->
            regions.addView(MaterialButton(requireContext()).apply {
                text = region
                setOnClickListener { showRegion(view, region) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = 8 })
        }
        // Keeps the earlier choice only if it is still offered; e.g. after logout the user's
        // region drops out and the first, nationwide, option is shown. options always holds the
        // nationwide label, so first cannot throw.
        showRegion(view, regionViewModel.region.takeIf { it in options } ?: options.first())
    }

    private fun showRegion(view: View, region: String) {
        // Set before any request so that a reply for an earlier tap can tell it is no longer
        // wanted.
        regionViewModel.region = region
        val status = view.findViewById<TextView>(R.id.rankStatus)!!
        // A cached list is drawn at once with no request.
        regionViewModel.regionCache[region]?.let {
            render(view, region, it)
            return
        }
        status.text = "正在加载…"
        // Tied to the view lifecycle, so leaving the view cancels the fetch; the
        // CancellationException is rethrown so a cancel is not shown as a failure.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val entries = quizApplication.quizApi.rankings(region).toDomain()
                // Cached even if the user has switched away, so coming back to this region needs
                // no request.
                regionViewModel.regionCache[region] = entries
                if (regionViewModel.region == region) render(view, region, entries)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failure leaves the previous rows on screen and caches nothing, so the next tap
                // on this region tries again.
                if (regionViewModel.region == region) status.text = "排行榜加载失败，请稍后重试"
            }
        }
    }

    private fun render(view: View, region: String, entries: List<RankEntry>) {
        view.findViewById<TextView>(R.id.rankStatus)!!.text =
            if (entries.isEmpty()) "$region 暂无排名" else "$region · 答对题数排名"
        val list = view.findViewById<LinearLayout>(R.id.rankList)!!
        list.removeAllViews()
        // Example: density 2.0 gives 16 px above and below each row.
        val pad = (8 * resources.displayMetrics.density).toInt()
        entries.forEachIndexed { index, entry ->
            list.addView(LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, pad, 0, pad)
                // The top three ranks get the gold colour; index 0 shows as rank 1.
                addView(cell("${index + 1}", 0.5f, if (index < 3) Color.rgb(0xF5, 0xA6, 0x23) else Color.DKGRAY, true))
                addView(cell(entry.nickname, 2f, Color.rgb(0x21, 0x21, 0x21), false))
                addView(cell("${entry.correct} 题", 1f, Color.rgb(0x61, 0x61, 0x61), false).apply { gravity = Gravity.END })
            })
        }
    }

    /**
     * Width 0 with a weight shares the row by weight: rank, name and count take 0.5, 2 and 1
     * parts, about 14%, 57% and 29%.
     */
    private fun cell(text: String, weight: Float, color: Int, bold: Boolean) = TextView(requireContext()).apply {
        this.text = text
        textSize = 16f
        setTextColor(color)
        if (bold) setTypeface(typeface, Typeface.BOLD)
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight)
    }

    private fun showRules() {
        // Shows the dialog with exchange and null at once, before the network reply arrives.
        rulesDialog.show("exchange", null)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val rewards = quizApplication.quizApi.rankingRewards()
                // Only an explicit true switches to promotion; null or false calls update on the
                // open dialog, and a missing rule text is passed as empty.
                if (rewards.promotionEnabled == true) rulesDialog.show("promotion", rewards.ruleText.orEmpty())
                else rulesDialog.update(rewards.ruleText.orEmpty())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On any failure update is called with empty text.
                rulesDialog.update("")
            }
        }
    }
}
