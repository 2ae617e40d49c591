/*
 * Shows the AI screen edge to edge and pads its root by the system bar insets, so content stays
 * clear of the status and navigation bars. The binding must be set as content before the listener
 * is attached to its root.
 */
package com.ui.newwear.page.ai

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import unnamed.BaseActivity

class AiRepoActivity : BaseActivity() {
    lateinit var binding: ActivityAiRepoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        binding = ActivityAiRepoBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsListener())
    }

    class InsetsListener : OnApplyWindowInsetsListener {

        override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // This padding replaces any padding the root had; the insets are returned unchanged
            // rather than consumed.
            insets.getInsets(WindowInsetsCompat.Type.systemBars()).apply {
                v.setPadding(this.left, this.top, this.right, this.bottom)
            }
            return insets
        }
    }
}
