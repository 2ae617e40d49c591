package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mivira.sdk.SdkCore

/** The page the health tab's weight card opens: the user's latest weight and its date, as the card shows them. */
class WeightFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_weight_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.weight_back).setOnClickListener { activity?.finish() }
        val valueTv = view.findViewById<TextView>(R.id.tv_weight_value)
        val dateTv = view.findViewById<TextView>(R.id.tv_weight_date)
        SdkCore.getInstance().appDataViewModel.getWeightLiveData().observe(viewLifecycleOwner) { entity ->
            val known = entity?.takeIf { it.weight > 0f }
            valueTv.text = known?.let { "${it.weight} ${getString(R.string.unit_kg)}" } ?: "--"
            dateTv.text = known?.let { CommonUtils.formatDate(it.leftTime) } ?: ""
        }
    }
}
