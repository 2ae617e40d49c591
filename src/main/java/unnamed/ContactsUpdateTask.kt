/*
 * Runs one contact sync to the connected watch as a BaseTask. start builds an UpdateContactsTask
 * for the given DeviceContacts list, passes every callback on to the caller's TaskListener, and
 * signals the finish listener once the update ends or fails.
 */
package unnamed

import android.util.Log
import com.jieli.jl_rcsp.task.TaskListener
import com.jieli.jl_rcsp.task.contacts.DeviceContacts
import com.jieli.jl_rcsp.task.contacts.UpdateContactsTask
import com.mivira.sdk.SdkCore

class ContactsUpdateTask(
    finishListener: FinishListener,
    private val list: ArrayList<DeviceContacts>,
    private val updateListener: TaskListener
) : BaseTask(finishListener) {

    private fun startUpdate() {
        var contacts = UpdateContactsTask(DeviceManager2.getInstance(), SdkCore.getInstance().getConnectedDevice(), list)
        // Cancel, error and finish each notify the caller's listener first and then the finish
        // listener, so the task ends only after the caller has seen the outcome; begin and
        // progress do not end the task.
        contacts.setListener(object : com.jieli.jl_rcsp.task.TaskListener {
            override fun onBegin() {
                updateListener.onBegin()
            }

            override fun onCancel(reason: Int) {
                updateListener.onCancel(reason)
                getFinishListener().onFinish()
            }

            override fun onError(code: Int, message: String?) {
                updateListener.onError(code, message)
                getFinishListener().onFinish()
            }

            override fun onFinish() {
                updateListener.onFinish()
                getFinishListener().onFinish()
            }

            override fun onProgress(progress: Int) {
                updateListener.onProgress(progress)
            }
        })
        contacts.start()
    }

    override fun start() {
        try {
            startUpdate()
        } catch (e: Exception) {
            Logger2.tag("Contact").log(Log.ERROR, "更新联系人异常 : ", e)
            getFinishListener().onFinish()
        }
    }

    override fun name(): String {
        return "更新手表的联系人"
    }
}
