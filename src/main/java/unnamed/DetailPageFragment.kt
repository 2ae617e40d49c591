package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The health tab's card editor (the tab's edit button opens it by name): the cards of the watch in
 * use in their order, each shown or hidden by its check box and moved by dragging; Done keeps the
 * order for that watch (CardOrderStore.saveOrder) and the tab shows it.
 */
class DetailPageFragment : Fragment() {
    private val healthCardViewModel get() = HealthApplication.getAppViewModel().healthCardViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_card_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val store = healthCardViewModel.cardOrders.value
        val adapter = CardEditorAdapter(ArrayList(store?.cards.orEmpty().map { it.copy() }))
        adapter.draggableModule.isDragEnabled = true
        view.findViewById<RecyclerView>(R.id.card_editor_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        view.findViewById<View>(R.id.card_editor_back).setOnClickListener { activity?.finish() }
        view.findViewById<View>(R.id.card_editor_done).setOnClickListener {
            if (store != null) {
                store.saveOrder(ArrayList(adapter.data))
                store.loadOrder()
                healthCardViewModel.cardOrders.value = store
            }
            activity?.finish()
        }
    }

    /** A row per card: its title and whether the tab shows it. */
    class CardEditorAdapter(cards: MutableList<HealthItem>) :
        BaseQuickAdapter<HealthItem, BaseViewHolder>(R.layout.item_card_editor, cards), DraggableModule {
        override fun convert(holder: BaseViewHolder, item: HealthItem) {
            holder.setText(R.id.card_editor_title, item.titleRes)
            holder.getView<CheckBox>(R.id.card_editor_check).apply {
                setOnCheckedChangeListener(null)
                isChecked = item.isSelected
                setOnCheckedChangeListener { _, checked -> item.isSelected = checked }
            }
        }
    }
}
