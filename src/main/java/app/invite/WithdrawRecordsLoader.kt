package app.invite

import app.binding.FormScreenBinding
import top.zenridor.app.data.reward.WithdrawRecordDto
import top.zenridor.app.data.reward.rewardCall
import top.zenridor.app.ui.MainActivity

class WithdrawRecordsLoader(private val activity: MainActivity, private val withdraw: WithdrawFragment, private val binding: FormScreenBinding) {
    suspend fun runSuspend(page: Int): Pair<List<WithdrawRecordDto>, Boolean> {
        val response = rewardCall { activity.quizApplication.rewardApi.withdrawRecords(page) }
        activity.quizApplication.getLoadingOverlay().hide()
        // A missing list becomes empty and null entries are dropped.
        val records = response.entries.orEmpty().filterNotNull()
        // Only the first page replaces the shown list
        if (page == 1) {
            withdraw.setRecords(records)
            withdraw.handleRecords(activity, binding)
        }
        // A null hasMore counts as no further pages, so paging stops.
        return (records) to (response.hasMore == true)
    }
}
