/*
 * A screen whose button opens WeChat's launcher activity by explicit component, showing a toast
 * instead if that activity is absent.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class WeChatLaunchFragment: BaseFragment() {

    private lateinit var binding: WeChatLaunchBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WeChatLaunchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.apply {
            titleTv.text = getString(R.string.wechat_launch_title)
            backView.setOnClickListener {
                // Goes through the back dispatcher so any registered back callbacks run before the
                // default back handling.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        // WATCH fills the format argument of the tip string.
        binding.subtitleTv.text = getString(R.string.wechat_launch_tip, "WATCH")

        binding.wechatBtn.setOnClickListener {
            try {
                val cn = ComponentName(
                    "com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI"
                )
                Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_LAUNCHER)
                    // Starts WeChat in its own task rather than on top of this app's back stack.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    component = cn
                    startActivity(this)
                }
            } catch (e: ActivityNotFoundException) {
                ToastHelper.showToast(requireContext(), R.string.wechat_not_installed)
            }

        }

    }
}
