/*
 * Deletes one watch face and shows the progress in a dialog. On view creation it fills in the
 * label, icons and circle-cropped picture, then starts the progress animation. It then observes
 * the view model's task LiveData and, one second later, asks the view model to delete. Each task
 * update goes to handleTaskState, which closes the dialog and clears the task once the delete
 * finishes.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.mivira.sdk.bean.ui.MiviRaTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 删除表盘弹窗
 */
class DeleteWatchFaceDialog: WatchFaceOperationDialog() {
    override fun getTitleText(): String = getString(ResourceIds.deleteWatchFaceTitle)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the base class reports data not ready, nothing is set up and no delete is started.
        if (!isDataReady()) return
        val face = watchFace
        if (face == null) {
            dismissAllowingStateLoss()
            return
        }
        val operationTitle = "${getString(ResourceIds.deleteWatchFaceLabel)} : ${face.displayName}"
        operationTv.text = operationTitle
        operationStartIv.setImageResource(DrawableIds.deleteStartIcon)
        operationEndIv.setImageResource(DrawableIds.deleteEndIcon)
        //展示图片
        Glide.with(this)
            .load(face.picUrl)
            .circleCrop()
            .into(operationProgressIv)
        //开启
        operationLayout.animateToState(IdRes.progressState, 3000)
        //任务状态变更
        viewModel.taskLiveData
            .observe(viewLifecycleOwner) { state ->
                handleTaskState(state)
            }
        // lifecycleScope belongs to the fragment, so destroying it within the one-second delay
        // cancels the delete request.
        lifecycleScope.launch {
            delay(1000)
            WatchFaceManager.logger.log(Log.DEBUG, "开始执行删除操作")
            viewModel.deleteWatchFace(deviceRecord, watchFace)
        }
    }

    private fun handleTaskState(state: MiviRaTask?){
        WatchFaceManager.logger.log(Log.DEBUG, "删除表盘收到状态更新 : $state")
        if (state == null) return
        val taskState = state.state
        // A Done that is not successful falls through, so the dialog stays open and the task is
        // kept. Any other state is ignored the same way.
        if (taskState is TaskState.Done && taskState.isSuccess
            || taskState is TaskState.Cancelled
        ) {
            operationLayout.finishAnimation()
            dismissWithMessage()
            viewModel.clearTask()
        }
    }
}
