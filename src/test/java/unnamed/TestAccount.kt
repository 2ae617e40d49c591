package unnamed

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.mivira.sdk.bean.user.AuthLogin
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Test helper: a new account on the stand-in server, logged in through the app's AccountApi, token kept. */
fun BackendServer.signIn(mobile: String, password: String = "secret12"): AuthLogin {
    register(mobile, password)
    return ApiClient.createManagerApi().login("86", mobile, password, "").execute().body()!!.t!!.also(LoginStateHolder::save)
}

/** Test helper: an account made on the server the way a phone would, with the SMS code it sent. */
fun BackendServer.register(mobile: String, password: String = "secret12") {
    val api = ApiClient.createManagerApi()
    api.getSmsCode("86", mobile).execute()
    api.register("86", mobile, lastCode(mobile)!!, password).execute()
}

/** Test helper: runs the main looper until get() gives a value (replies arrive from OkHttp's threads), 30 s at most. */
fun <T> await(get: () -> T?): T {
    val end = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("condition not reached in 30 s")
}

/** Test helper: stops the server, takes the app's server settings back and drops what this test's app held (database, command receivers). */
fun BackendServer.stopForApp() {
    stop()
    com.mivira.db.HealthDatabase.instance?.close()
    com.mivira.db.HealthDatabase.instance = null
    // The app's process ends with the test: the custom-command receivers its start registered go with it.
    (BleListenerHub::class.java.getDeclaredField("receivers").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
    System.clearProperty(ApiUrlConfig.BASE_URL_PROPERTY)
    System.clearProperty(ApiUrlConfig.WEB_URL_PROPERTY)
    System.clearProperty(ApiUrlConfig.WS_URL_PROPERTY)
}

/** Test helper: a PNG picture with nothing, or with the QR code of text, made with ZXing (what the gallery hands back). */
fun qrPicture(text: String?): Uri {
    val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
    val matrix = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 300, 300) }
    for (x in 0 until 300) for (y in 0 until 300)
        image.setRGB(x, y, if (matrix?.get(x, y) == true) 0x000000 else 0xFFFFFF)
    val file = File.createTempFile("qrcode", ".png")
    ImageIO.write(image, "png", file)
    return Uri.fromFile(file)
}

/** Test helper: the activity as the system builds it again after a rotation, from its intent and saved state. */
fun FragmentActivity.recreated(): FragmentActivity {
    val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(this, it) }
    return Robolectric.buildActivity(javaClass, intent).setup(state).get()
}
