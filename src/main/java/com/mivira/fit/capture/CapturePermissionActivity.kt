/*
 * Shows a capture permission explanation with two buttons. One closes the screen, and the other
 * opens the system details settings page for this app.
 */
package com.mivira.fit.capture

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.jieli.component.utils.SystemUtil
import unnamed.BaseActivity
import unnamed.BrandChecker
import unnamed.CapturePermissionBinding
import unnamed.StringRes

class CapturePermissionActivity : BaseActivity() {
    private lateinit var binding: CapturePermissionBinding

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SystemUtil.setImmersiveStateBar(getWindow(), true)

        binding = CapturePermissionBinding.inflate(getLayoutInflater())
        setContentView(
            binding.getRoot()
        )
        val xiaoMi = BrandChecker.isXiaomi()
        val sb = StringBuilder()
        sb.append(getString(StringRes.capture_permission_tip))
        // On devices that BrandChecker reports as Xiaomi, an extra tip is appended on a new line
        // after the base tip.
        if (xiaoMi) {
            sb.append("\n")
            sb.append(getString(StringRes.capture_permission_extra_tip))
        }

        binding.tvMessage.text = sb.toString()
        binding.btnBack.setOnClickListener { v ->
            finish()
        }
        binding.btnSettings.setOnClickListener { v ->
            val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val packageName: String = getPackageName()
            // The "package" scheme URI built from this app's own package name points the settings
            // screen at this app's entry.
            intent.setData(Uri.fromParts("package", packageName, null))
            // NEW_TASK starts the settings page in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }
}
