package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The health AI's suggested questions, above its dialogue; a tap hands the question to the listener. */
class QuestionTipAdapter(
    private val activity: Activity,
    private val listener: ItemClickListener<String?>
) : RecyclerView.Adapter<QuestionTipAdapter.TipViewHolder>() {

    private val questions: List<String> = activity.resources.getStringArray(R.array.health_ai_questions).toList()

    class TipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.question_tip_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TipViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_question_tip, parent, false))

    override fun onBindViewHolder(holder: TipViewHolder, position: Int) {
        val question = questions[position]
        holder.textView.text = question
        holder.itemView.setOnClickListener { listener.accept(question) }
    }

    override fun getItemCount() = questions.size
}
