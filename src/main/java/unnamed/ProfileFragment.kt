package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivira.sdk.SdkCore

/**
 * The Mine tab of the home shell: the user's avatar and nickname over the menu (SettingsMenu).
 * Each showing asks the server for the page's data (getMyData); MinePageListener puts the user in
 * the app data, which this page shows.
 */
class ProfileFragment : UserCardBase() {
    private val mineListener = MinePageListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MedalRepository.addListener(mineListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_profile, container, false)
        avatarView = root.findViewById(R.id.profile_avatar)
        nameView = root.findViewById(R.id.profile_name)
        val menu = root.findViewById<LinearLayout>(R.id.profile_menu)
        for (item in SettingsMenu.getMenuItems()) {
            val row = inflater.inflate(R.layout.item_profile_menu, menu, false)
            row.findViewById<ImageView>(R.id.profile_menu_icon).setImageResource(item.icon)
            row.findViewById<TextView>(R.id.profile_menu_title).setText(item.title)
            row.setOnClickListener { onMenuItemClick(item.type) }
            menu.addView(row)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkCore.instance.appDataViewModel.userInfo.observe(viewLifecycleOwner) { userInfo ->
            if (userInfo != null) updateUserInfo(userInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        MedalRepository.queryMinePageData()
    }

    override fun onDestroy() {
        MedalRepository.removeListener(mineListener)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ProfileFragment()
    }
}
