/*
 * Takes mine-page query results from MedalRepository and ignores ranking results. Mine-page data
 * goes to the shared user info and to the medal list LiveData.
 */
package unnamed

import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.ui.mine.Ranking
import com.mivira.sdk.bean.user.UserData

/**
 * 勋章监听
 */
class MinePageListener: MedalRepository.Listener {
    override fun onRankingResult(
        taskState: QueryState,
        message: String,
        ranking: Ranking?
    ) {}

    override fun onMinePageData(
        taskState: QueryState,
        message: String,
        userData: UserData?
    ) {
        //设置用户信息
        SdkCore.instance.appDataViewModel.setUserInfo("onQueryMinePageData", userData?.appCustomer, false)
        //更新勋章
        val uiDataViewModel = HealthApplication.obtainInstance().uiDataViewModel
        // A null userData also sets medalInfos to null.
        uiDataViewModel.medalInfos.value = userData?.myMedalList
    }
}
