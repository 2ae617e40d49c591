package com.jieli.healthaide.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.jieli.healthaide.R
import unnamed.BaseActivity

/**
 * Hosts one fragment named by class in "fragment_tag". The intent's extras, and the bundle in
 * "fragment_data", become the fragment's arguments.
 */
class ContentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) return
        val name = intent.getStringExtra(KEY_FRAGMENT_TAG) ?: return finish()
        val args = Bundle(intent.extras ?: Bundle())
        intent.getBundleExtra(KEY_FRAGMENT_DATA)?.let { args.putAll(it) }
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
        fragment.arguments = args
        supportFragmentManager.beginTransaction().replace(R.id.activity_root, fragment, name).commit()
    }

    companion object {
        const val KEY_FRAGMENT_TAG = "fragment_tag"
        const val KEY_FRAGMENT_DATA = "fragment_data"

        @JvmStatic
        fun newIntent(context: Context, fragmentName: String?, bundle: Bundle?): Intent =
            Intent(context, ContentActivity::class.java)
                .putExtra(KEY_FRAGMENT_TAG, fragmentName)
                .apply { if (bundle != null) putExtra(KEY_FRAGMENT_DATA, bundle) }

        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, fragmentName: String?, bundle: Bundle? = null) {
            // A fragment's context is null once it is detached: then nothing opens.
            if (context == null) return
            val intent = newIntent(context, fragmentName, bundle)
            // Started from a non-activity context the page needs its own task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(fragment: Fragment, fragmentName: String?, bundle: Bundle?, launcher: ActivityResultLauncher<Intent>) =
            launcher.launch(newIntent(fragment.requireContext(), fragmentName, bundle))

        @JvmStatic @JvmOverloads
        fun startContentActivity(context: Context?, fragmentName: String?, bundle: Bundle? = null) = start(context, fragmentName, bundle)
        @JvmStatic fun z(context: Context?, fragmentName: String?) = start(context, fragmentName)
        @JvmStatic fun A(context: Context?, fragmentName: String?, bundle: Bundle?) = start(context, fragmentName, bundle)
        @JvmStatic fun startFragment(context: Context?, fragmentName: String?) = start(context, fragmentName)
        @JvmStatic fun startFragmentWithArgs(context: Context?, fragmentName: String?, args: Bundle?) = start(context, fragmentName, args)
        @JvmStatic
        fun startContentActivityForResult(fragment: Fragment, fragmentName: String?, bundle: Bundle?, launcher: ActivityResultLauncher<Intent>) =
            start(fragment, fragmentName, bundle, launcher)
    }
}
