/*
 * Shows one medal's detail screen: an icon, name, description and a fetched or not-fetched state
 * line. Callers build it with newInstance, which stores the medal and the fetched flag in the
 * fragment arguments. onCreate reads them back into fields, and onViewCreated, which runs later,
 * binds those fields to the views and wires the back arrow to the activity's back dispatcher.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mivira.sdk.bean.ui.mine.MedalInfo

class MedalDetailFragment : Fragment() {

    private var fetched: Boolean = false
    private lateinit var medal: MedalInfo

    private lateinit var topBarTitle: TextView
    private lateinit var topBarLeft: TextView
    private lateinit var iconIv: ImageView
    private lateinit var nameTv: TextView
    private lateinit var descTv: TextView
    private lateinit var stateTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        // A missing argument bundle or medal falls back to an empty placeholder MedalInfo, so the
        // lateinit field is always set before onViewCreated reads it.
        medal = args.getParcelableCompat("key_medal", MedalInfo::class.java)
            ?: MedalInfo(0L, 0, "", 0, 0, 0, "", "")
        // Missing arguments and a missing key both give false.
        fetched = arguments?.getBoolean("key_fetched", false) == true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_medal_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paints the hosting activity's root view black, beyond this fragment's own layout;
        // nothing happens when the fragment is detached or no such view exists.
        activity?.findViewById<View>(R.id.activity_root)?.setBackgroundColor(0xff000000.toInt())

        topBarTitle = view.findViewById(R.id.top_bar_title)
        topBarTitle.setTextColor(0xffffffff.toInt())
        topBarTitle.setText(R.string.medal_detail_title)

        topBarLeft = view.findViewById(R.id.top_bar_left)
        val arrow: Drawable? = ContextCompat.getDrawable(requireContext(), R.drawable.ic_back)
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        arrow?.setBounds(0, 0, arrow.minimumWidth, arrow.minimumHeight)
        topBarLeft.setCompoundDrawables(arrow, null, null, null)
        topBarLeft.setOnClickListener { v -> goBack(v) }

        iconIv = view.findViewById(R.id.icon_iv)
        // With a null URL no load starts and the view keeps its layout default; otherwise Glide
        // caches on disk, requests a 300 by 300 pixel image and shows the placeholder until it
        // arrives.
        medal.imgUrl?.let { url ->
            val builder = Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.medal_placeholder)
                .override(300)
            builder.into(iconIv)
        }

        nameTv = view.findViewById(R.id.name_tv)
        nameTv.setText(medal.name)

        descTv = view.findViewById(R.id.desc_tv)
        descTv.setText(medal.description)

        stateTv = view.findViewById(R.id.state_tv)
        val stateRes = if (fetched) R.string.medal_fetched else R.string.medal_not_fetched
        stateTv.setText(stateRes)
    }

    private fun goBack(view: View) {
        // Going through the dispatcher lets registered back callbacks run before the default
        // handling.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    companion object {
        /**
         * Values go into the arguments bundle rather than fields so they survive fragment
         * recreation; the keys must match the ones onCreate reads.
         */
        fun newInstance(medalInfo: MedalInfo, isFetched: Boolean): MedalDetailFragment {
            val f = MedalDetailFragment()
            val b = Bundle()
            b.putParcelable("key_medal", medalInfo)
            b.putBoolean("key_fetched", isFetched)
            f.arguments = b
            return f
        }
    }
}
