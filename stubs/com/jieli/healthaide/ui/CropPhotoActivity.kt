// Stand-in for the app's uCrop crop screen (uCrop is not served): no crop frame to drag; it crops
// the picture at "resource_uri" at once, centred, to the aspect of "crop_width" x "crop_height",
// scales it to that size with Android's Bitmap, writes it as JPEG to "output_path" (a lower
// quality with "crop_small_size") and returns its Uri as uCrop does (UCrop.getOutput).
package com.jieli.healthaide.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.FileOutputStream

class CropPhotoActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val output = crop()
        if (output == null) setResult(RESULT_CANCELED)
        else setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(output)))
        finish()
    }

    private fun crop(): File? {
        val source: Uri = intent.getParcelableExtra("resource_uri") ?: return null
        val outputPath = intent.getStringExtra("output_path") ?: return null
        val width = intent.getIntExtra("crop_width", 0)
        val height = intent.getIntExtra("crop_height", 0)
        if (width <= 0 || height <= 0) return null
        val picture = try {
            contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        } ?: return null
        // The largest centred part of the picture with the asked aspect.
        val scale = minOf(picture.width.toFloat() / width, picture.height.toFloat() / height)
        val cropWidth = maxOf(1, (width * scale).toInt())
        val cropHeight = maxOf(1, (height * scale).toInt())
        val part = Bitmap.createBitmap(picture, (picture.width - cropWidth) / 2, (picture.height - cropHeight) / 2, cropWidth, cropHeight)
        val cropped = Bitmap.createScaledBitmap(part, width, height, true)
        val file = File(outputPath)
        file.parentFile?.mkdirs()
        val quality = if (intent.getBooleanExtra("crop_small_size", false)) 60 else 90
        return try {
            FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            file
        } catch (e: Exception) {
            null
        }
    }
}
