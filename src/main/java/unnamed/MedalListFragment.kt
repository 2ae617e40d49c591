/*
 * Shows the user's medals as a vertical list of medal types, and each row holds a three-column
 * grid of that type's medals. A badge is drawn over medals whose ids arrived in the fragment
 * arguments. onViewCreated parses those ids, styles the toolbar, installs the outer adapter and
 * then observes the medal repository. Each emission replaces medalConfigs and rebinds every type
 * row, and that bind pushes the type's medals into the row's own MedalAdapter. fetchedMedalIds is
 * shared by the badge decoration and the click handler, and tapping a medal opens
 * MedalDetailFragment through ContentActivity.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.ui.mine.MedalConfig
import com.mivira.sdk.bean.ui.mine.MedalInfo

class MedalListFragment : Fragment() {
    companion object {
        /**
         * Argument key whose value is a single comma-separated string of medal ids, not a long
         * array.
         */
        const val EXTRA_KEY_FETCHED_MEDAL_IDS = "extra_key_fetched_medal_ids"
    }

    private lateinit var binding: MedalListBinding
    private lateinit var medalConfigAdapter: MedalTypeAdapter
    /**
     * Ids of medals the user already has. The badge decoration reads it to draw badges, and the
     * click handler reads it to set the detail page's fetched flag.
     */
    private val fetchedMedalIds = arrayListOf<Long>()
    private val medalConfigs = arrayListOf<MedalConfig>()
    private val medalClickHandler = MedalClickHandler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MedalListBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This colours the host activity's content_root view, not only this fragment's layout.
        activity?.findViewById<View>(R.id.content_root)?.setBackgroundColor(Color.BLACK)
        // Clearing first keeps ids from piling up when the view is created again. For example,
        // "3,abc,7" yields [3, 7], and " 5" or an empty argument adds nothing because toLong fails
        // on them.
        fetchedMedalIds.clear()
        arguments?.getString(EXTRA_KEY_FETCHED_MEDAL_IDS)
            ?.split(",")
            ?.forEach {
                try {
                    fetchedMedalIds.add(it.toLong())
                } catch (e: Exception) {
                    // ignore ids that are not numbers
                }
            }
        binding.toolbar.let {
            it.topBarTitle.setTextColor(Color.WHITE)
            val leftImg = ResourcesCompat.getDrawable(
                resources,
                R.drawable.arrow_white_left, null
            )
            // setCompoundDrawables draws nothing without bounds, so the arrow is sized to its
            // minimum dimensions first.
            leftImg?.setBounds(0, 0, leftImg.minimumWidth, leftImg.minimumHeight)
            it.topBarLeft.setCompoundDrawables(leftImg, null, null, null)
            it.topBarTitle.setText(R.string.my_medal)
            it.topBarLeft.setOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
        // This must be assigned before the repository is observed, because updateMedalConfigs
        // touches the lateinit adapter.
        medalConfigAdapter = MedalTypeAdapter()
        binding.medalList.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = medalConfigAdapter
        }
        // observe data
        AppContextHolder
            .getInstance()
            .getMedalRepository()
            .getMedalConfigs()
            .observe(viewLifecycleOwner, updateMedalConfigs)
    }

    /**
     * This lambda runs only as a LiveData observer registered at the end of onViewCreated, after
     * medalConfigAdapter exists. It swaps the whole list and rebinds all type rows.
     */
    private val updateMedalConfigs = { newMedalConfigs: List<MedalConfig> ->
        medalConfigs.clear()
        medalConfigs.addAll(newMedalConfigs)
        medalConfigAdapter.notifyDataSetChanged()
    }

    private inner class MedalClickHandler {
        @SuppressLint("ObsoleteSdkInt")
        fun onMedalClick(medalInfo: MedalInfo, medalViewHolder: MedalViewHolder) {
            val isFetched = fetchedMedalIds.contains(medalInfo.id)
            // The detail page is started by class name with a fresh Bundle holding key_medal and
            // key_fetched, so those keys are what the detail page receives.
            val medalDetailFragment = MedalDetailFragment.newInstance(
                medalInfo = medalInfo,
                isFetched = isFetched
            )
            // animations
            medalDetailFragment.sharedElementEnterTransition = SharedElementTransition()
            medalDetailFragment.enterTransition = Fade()
            // These set this list fragment's own exit and return fades.
            exitTransition = Fade()
            returnTransition = Fade()
            medalDetailFragment.sharedElementReturnTransition = SharedElementTransition()
            // start subPage
            ContentActivity.start(
                requireContext(),
                MedalDetailFragment::class.java.canonicalName,
                Bundle()
                    .apply {
                        putParcelable("key_medal", medalInfo)
                        putBoolean("key_fetched", isFetched)
                    }
            )
        }
    }

    /**
     * Each type row builds its grid once, with 3 columns, its own MedalAdapter and a badge
     * decoration bound to that adapter. Rebinding the row reuses all three.
     */
    private inner class MedalTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val typeNameTv: TextView = itemView.findViewById(R.id.tv_medal_type_name)
        val medalList: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_medal_list)
            .also {
                it.layoutManager = GridLayoutManager(requireContext(), 3)
                val medalAdapter = MedalAdapter()
                it.adapter = medalAdapter
                it.addItemDecoration(MedalBadgeDecoration(medalAdapter))
            }
    }

    private inner class MedalTypeAdapter :
        RecyclerView.Adapter<MedalTypeViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalTypeViewHolder {
            return MedalTypeViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_medal_type,
                    parent,
                    false
                )
            )
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: MedalTypeViewHolder, position: Int) {
            val medalConfig = medalConfigs[position]
            holder.typeNameTv.text = medalConfig.medalTypeName
            // The cast holds because every MedalTypeViewHolder installs a MedalAdapter when it is
            // created.
            val medalAdapter = holder.medalList.adapter as MedalAdapter
            medalAdapter.apply {
                type = medalConfig.medalType
                name = medalConfig.medalTypeName
                // The data is replaced in place instead of creating a new adapter, so the
                // decoration, which holds this adapter and reads its data, stays in step with the
                // grid.
                data.clear()
                data.addAll((medalConfig.medalList))
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return medalConfigs.size
        }

    }

    private inner class MedalViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val iconIv: ImageView = itemView.findViewById(R.id.iv_medal_icon)
        val nameTv: TextView = itemView.findViewById(R.id.tv_medal_name)
    }

    private inner class MedalBadgeDecoration(private val adapter: MedalAdapter) :
        RecyclerView.ItemDecoration() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * The badge is loaded once per decoration, so once per type row. If it is null, onDrawOver
         * draws nothing.
         */
        private val bitmap = loadBadge(requireContext(), R.drawable.badge)

        private fun loadBadge(context: Context, resId: Int): Bitmap? {
            // Above API 21 the drawable is rendered onto an ARGB_8888 bitmap at its intrinsic
            // size, which works for any Drawable type. At 21 and below the resource is decoded
            // directly.
            return if (Build.VERSION.SDK_INT > 21)
                context.getDrawable(resId).let {
                    if (it == null) {
                        return null
                    }
                    val bitmap =
                        Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    it.setBounds(0, 0, canvas.width, canvas.height)
                    it.draw(canvas)
                    bitmap
                }
            else
                BitmapFactory.decodeResource(context.resources, resId)
        }

        /**
         * onDrawOver runs after the children are drawn, so the badge sits on top of each earned
         * medal at the cell's top-left corner.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)
            if (bitmap == null) return
            for (i in 0 until parent.childCount) {
                val view = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(view)
                // getChildAdapterPosition returns -1 for a child with no adapter position, such as
                // one being removed. getOrNull then gives null and that child is skipped.
                val medalInfo = adapter.data.getOrNull(position) ?: continue
                if (fetchedMedalIds.contains(medalInfo.id)) {
                    c.drawBitmap(bitmap, view.left.toFloat(), view.top.toFloat(), paint)
                }
            }
        }
    }

    /**
     * The outer bind sets type and name. type goes into each icon's transition name.
     */
    private inner class MedalAdapter(
        var type: Int = 0,
        var name: String = "",
        val data: ArrayList<MedalInfo> = arrayListOf()
    ) : RecyclerView.Adapter<MedalViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalViewHolder {
            return MedalViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_medal, parent, false)
            )
        }

        override fun onBindViewHolder(holder: MedalViewHolder, position: Int) {
            val medalInfo = data[position]
            val medalIconUrl = medalInfo.imgUrl
            // Clearing the image stops a recycled cell from keeping the previous medal's icon when
            // the url is missing.
            if (medalIconUrl.isNullOrEmpty()) {
                holder.iconIv.setImageDrawable(null)
            } else {
                // Glide is tied to this fragment's lifecycle, caches both source and resized
                // images on disk, and requests a 300 by 300 target size.
                Glide.with(this@MedalListFragment)
                    .load(medalIconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(300)
                    .into(holder.iconIv)
            }
            holder.nameTv.text = medalInfo.name
            // transition
            ViewCompat.setTransitionName(holder.iconIv, "${type}_${position}_image")
            // event
            holder.iconIv.setOnClickListener {
                medalClickHandler.onMedalClick(medalInfo, holder)
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

    }
}
