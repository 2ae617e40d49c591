/*
 * Shows a step ranking screen with three parts: a header for the signed-in user, a top-three panel
 * and a paged list of all other entries. onViewCreated gets the view model, fills the header from
 * the SDK user info with "--" ranks, wires the paging adapter, and observes myRank, top3 and the
 * pagingData flow. Pull-to-refresh reloads both the adapter and the view model, and the adapter's
 * load-state listener closes the refresh indicator. The lateinit binding and viewModel must be set
 * in onCreateView and onViewCreated before any other method touches them.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.ui.mine.Ranking
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class UserRankFragment : Fragment() {

    companion object {
    }

    private lateinit var binding: FragmentRankBinding
    private lateinit var viewModel: UserRankViewModel

    private lateinit var rankListAdapter: RankListAdapter

    /**
     * Items match by cid. Their contents match when cid, step, name and head image are all equal.
     * Name and head image are compared case-insensitively, with null read as "", so a change only
     * in letter case does not rebind a row.
     */
    inner class RankListAdapter :
        PagingDataAdapter<Ranking, RankViewHolder>(object : DiffUtil.ItemCallback<Ranking>() {
            override fun areContentsTheSame(oldItem: Ranking, newItem: Ranking): Boolean {
                val oldName = oldItem.uiName() ?: ""
                val newName = newItem.uiName() ?: ""
                val oldHeadImg = oldItem.headImg ?: ""
                val newHeadImg = newItem.headImg ?: ""
                return oldItem.cid == newItem.cid
                        && oldItem.step == newItem.step
                        && oldName.equals(newName, true)
                        && oldHeadImg.equals(newHeadImg, true)
            }

            override fun areItemsTheSame(oldItem: Ranking, newItem: Ranking): Boolean {
                return oldItem.cid == newItem.cid
            }
        }) {

        // The row is inflated without attaching to parent, because RecyclerView attaches it
        // itself.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_rank, parent, false)
                .let {
                    RankViewHolder(it)
                }
        }

        override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
            // getItem returns null for a position whose page is not loaded yet when placeholders
            // are on; the let block then skips binding.
            val ranking = getItem(position)
            Log.d("User", "${position} : ${ranking}")
            ranking?.let {
                holder.nameView.text = it.uiName()
                // A step of 0 shows "--" instead of a formatted count.
                holder.stepView.text =
                    if (it.step == 0) {
                        "--"
                    } else {
                        getString(R.string.rank_step_format, it.step)
                    }
                // A rankNo of 0 falls back to list order, so the row at adapter position 4 shows
                // "5".
                holder.rankNoView.text = (if (it.rankNo != 0) {
                    it.rankNo
                } else {
                    (holder.bindingAdapterPosition + 1)
                }).toString()
                ImageLoader.loadAvatarImage(
                    it.headImg,
                    this@UserRankFragment,
                    holder.avatarView,
                    2,
                    AvatarDefaults.current().placeholder()
                )
            }
        }
    }

    /**
     * The four child views are looked up once per holder, not on every bind.
     */
    inner class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rankNoView: TextView = itemView.findViewById(R.id.rank_no_tv)
        val avatarView: ImageView = itemView.findViewById(R.id.rank_avatar_iv)
        val nameView: TextView = itemView.findViewById(R.id.rank_name_tv)
        val stepView: TextView = itemView.findViewById(R.id.rank_step_tv)

    }

    /**
     * Passes the press to the hosting activity's back dispatcher. If the fragment is detached,
     * activity is null and nothing happens.
     */
    private fun onBackClick(v: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * getOrNull turns a null list or one with fewer than three entries into null slots, which
     * bindTopRank shows as "--" placeholders.
     */
    private fun onTop3Loaded(ranks: List<Ranking>?) {
        Log.d("Innocent", "top3查询结果 : ${ranks}")

        val top1 = ranks?.getOrNull(0)
        val top2 = ranks?.getOrNull(1)
        val top3 = ranks?.getOrNull(2)

        bindTopRank(top1, 1)
        bindTopRank(top2, 2)
        bindTopRank(top3, 3)
    }

    /**
     * The paged list and the view model's own data (myRank, top3) reload separately, so both are
     * triggered.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        rankListAdapter.refresh()
        viewModel.refreshData()
    }

    /**
     * Only the refresh state is checked, so append loads never affect the indicator. The
     * isRefreshing guard keeps loads that did not start from a pull from finishing it.
     */
    private fun onPagingState(states: CombinedLoadStates) {
        when (states.refresh) {
            is LoadState.Loading -> {
                Log.d("User", "paging loading")
            }
            is LoadState.NotLoading -> {
                Log.d("User", "paging not_loading")
                if (binding.refreshLayout.isRefreshing) {
                    binding.refreshLayout.finishRefresh(true)
                }
            }
            is LoadState.Error -> {
                Log.d("User", "paging error")
                if (binding.refreshLayout.isRefreshing) {
                    binding.refreshLayout.finishRefresh(false)
                }
            }
        }
    }

    private fun onMyRankChanged(myRank: Ranking?) {
        myRank?.let {
            showMyRanking(it)
        }
    }

    /**
     * A rankNo or step of 0 maps to "--". The name!! throws if uiName() returns null.
     */
    fun showMyRanking(ranking: Ranking) {
        val name = ranking.uiName()
        val rankNo = ranking.rankNo
        val rankNoText: String
        if (rankNo == 0) {
            rankNoText = "--"
        } else {
            rankNoText = rankNo.toString()
        }

        val step = ranking.step
        val stepText: String
        if (step == 0) {
            stepText = "--"
        } else {
            stepText = getString(R.string.rank_step_format, step)
        }

        Log.d("Rank", "myRanking : step = ${stepText}, rankNo = ${rankNo}")
        bindMyInfo(name!!, ranking.headImg, rankNoText, stepText)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is first assigned here, so no binding-based method may run before onCreateView.
        binding = FragmentRankBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the fragment, so the same view model instance is returned across configuration
        // changes.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[UserRankViewModel::class.java]

        /** 标题栏 start **/

        binding.titleBar.title.setText(R.string.rank_title)
        binding.titleBar.back.setOnClickListener {
            onBackClick(it)
        }

        /** 标题栏 end **/

        val userInfo = SdkCore.instance().userManager().userInfo()
        val name = userInfo?.name ?: "--"
        val headImg = userInfo?.headImg

        // The header shows the SDK name and avatar at once, with "--" ranks until myRank emits a
        // value.
        bindMyInfo(name, headImg, "--", "--")

        rankListAdapter = RankListAdapter()
        rankListAdapter.addLoadStateListener {
            onPagingState(it)
        }

        binding.rankList.layoutManager = LinearLayoutManager(requireContext())
        binding.rankList.adapter = rankListAdapter

        viewModel.myRank.observe(viewLifecycleOwner) {
            onMyRankChanged(it)
        }

        val textColor = ContextCompat.getColor(requireContext(), R.color.rank_my_text)
        binding.myRank.rankNoTv.setTextColor(textColor)
        binding.myRank.nameTv.setTextColor(textColor)
        binding.myRank.stepTv.setTextColor(textColor)
        binding.myRank.rankNoTv.text = "--"

        ImageLoader.loadAvatarImage(
            headImg,
            this,
            binding.myRank.rankAvatarIv,
            2,
            AvatarDefaults.current().placeholder()
        )

        // Resets the top-three panel to placeholders before top3 delivers data.
        bindTopRank(null, 1)
        bindTopRank(null, 2)
        bindTopRank(null, 3)

        viewModel.top3.observe(viewLifecycleOwner) {
            onTop3Loaded(it)
        }

        // Collected in the view lifecycle scope. collectLatest cancels the submission of an older
        // PagingData when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            Log.d("User", "lifecycleScope.launch 查询运动排行榜")
            viewModel.pagingData.collectLatest {
                rankListAdapter.submitData(it)
            }
        }

        // Starts the view model's data load; the paged list loads on its own through the
        // collection above.
        viewModel.refreshData()

        binding.refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
    }

    /**
     * Fills the header row; the avatar is reloaded on every call.
     */
    fun bindMyInfo(name: String, headImg: String?, rankNo: String, step: String) {
        ImageLoader.loadAvatarImage(
            headImg,
            this,
            binding.myRank.rankAvatarIv,
            2,
            AvatarDefaults.current().placeholder()
        )
        binding.myRank.nameTv.text = name
        binding.myRank.rankNoTv.text = rankNo
        binding.myRank.stepTv.text = step
    }

    /**
     * Here name holds the head image, not a display name. Unlike the list rows, a present entry
     * with step 0 is still formatted rather than shown as "--".
     */
    fun bindTopRank(rank: Ranking?, no: Int) {
        val name = rank?.headImg
        val stepText: String
        val nickname: String = rank?.nickName ?: "--"

        if (rank != null) {
            stepText = getString(R.string.rank_step_format, rank.step)
        } else {
            stepText = "--"
        }

        // The medal drawable follows slot 1 to 3. Any other slot gets 0, but the method returns
        // below before that value is used.
        val resId = when (no) {
            1 -> R.drawable.ic_top1
            2 -> R.drawable.ic_top2
            3 -> R.drawable.ic_top3
            else -> {
                0
            }
        }

        val itemBinding: RankItemBinding? = when (no) {
            1 -> binding.top3.first
            2 -> binding.top3.second
            3 -> binding.top3.third
            else -> {
                null
            }
        }

        // A slot outside 1..3 has no row binding, so nothing is drawn.
        if (itemBinding == null) {
            return
        }

        ImageLoader.loadAvatarImage(
            name,
            this,
            itemBinding.rankAvatarIv,
            1,
            AvatarDefaults.current().placeholder()
        )

        itemBinding.nickNameTv.text = nickname
        itemBinding.stepTv.text = stepText
        itemBinding.rankIcon.setImageResource(resId)
    }
}
