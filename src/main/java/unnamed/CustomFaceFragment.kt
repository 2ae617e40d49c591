package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The warehouse's Custom tab: the server's catalogue (FaceRepository.reloadFromServer), its styles
 * in a row (CategoryAdapter, through WatchFaceStyleViewModel) and the faces of the chosen style in
 * a grid; a tap on a face goes to the page's face listener (install, or switch when it is on the watch).
 */
class CustomFaceFragment : WatchFaceTabFragment() {
    override val titleRes: Int get() = R.string.custom_watch_faces

    private lateinit var styleViewModel: WatchFaceStyleViewModel
    private lateinit var faceAdapter: WatchFaceAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_custom_watch_face, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        styleViewModel = ViewModelProvider(this)[WatchFaceStyleViewModel::class.java]
        val categoryAdapter = CategoryAdapter(requireContext()) { showStyle(it.first) }
        view.findViewById<RecyclerView>(R.id.rv_face_styles).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = categoryAdapter
        }
        faceAdapter = WatchFaceAdapter(requireContext(), serialNumber, true, false)
        faceAdapter.setClickListener(viewModel.clickListener)
        view.findViewById<RecyclerView>(R.id.rv_style_faces).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = faceAdapter
        }
        styleViewModel.styleGroups.observe(viewLifecycleOwner) { groups ->
            categoryAdapter.categories = groups
            showStyle(categoryAdapter.selectedIndex)
        }
        viewModel.faceRepository?.listLiveData?.observe(viewLifecycleOwner) { data ->
            styleViewModel.updateStyleGroups(ArrayList(data.serverGroupList))
        }
    }

    private fun showStyle(style: Int) {
        (view?.findViewById<RecyclerView>(R.id.rv_face_styles)?.adapter as? CategoryAdapter)?.let {
            if (it.selectedIndex != style) it.selectedIndex = style
        }
        faceAdapter.setFaces(styleViewModel.styleMap.value?.get(style).orEmpty())
    }

    companion object {
        fun newInstance() = CustomFaceFragment()
    }
}
