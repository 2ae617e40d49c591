package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

/**
 * Shows one web page (agreements, policies) under a title. Callers know it as WebViewActivity,
 * WebPageActivity, WebPage and WebLauncher.
 */
class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra(KEY_TITLE)
        findViewById<TextView>(R.id.tv_web_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        // Links open inside this page rather than in a browser.
        webView.webViewClient = WebViewClient()
        intent.getStringExtra(KEY_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_URL = "url"

        @JvmStatic
        fun start(context: Context, title: String?, url: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_URL, url)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun open(context: Context, title: String?, url: String?) = start(context, title, url)
    }
}

typealias WebPageActivity = WebViewActivity
typealias WebPage = WebViewActivity
typealias WebLauncher = WebViewActivity
