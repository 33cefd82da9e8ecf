/*
 * Runs a two-part demonstration under Robolectric. First it draws four shapes through a
 * CanvasDrawScope into a 200 by 120 bitmap and saves the bitmap as a PNG. Then it builds an RSA
 * key cipher and an AES-GCM storage cipher on the application context and round-trips a short
 * string through them. The key store provider is registered before either part runs and
 * unregistered afterwards.
 */
import android.graphics.Bitmap
import app.draw.CanvasDrawScope
import app.draw.Fill
import app.draw.Stroke
import app.geometry.Offset
import app.geometry.Size
import app.graphics.Canvas
import app.graphics.Color
import app.graphics.LinearGradientBrush
import app.unit.Density
import crypto.AesCipherVariant
import crypto.RsaCipherVariant
import java.io.File
import java.security.Security
import keystore.AndroidKeyStoreProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's part: run with `mvn -q test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // The device has its own key store; under Robolectric the stand-in takes its place.
        Security.addProvider(AndroidKeyStoreProvider())
        // The finally block unregisters the provider even when drawing or encryption throws, so
        // later tests in the same JVM do not find it registered.
        try {
            val bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)
            val scope = CanvasDrawScope()
            // Density 1 turns every unit conversion into an identity, so the offsets and sizes
            // below are plain pixels.
            scope.drawParams.density = object : Density {
                override val density = 1f
                override val fontScale = 1f
            }
            scope.drawParams.canvas = Canvas(android.graphics.Canvas(bitmap))
            scope.drawParams.size = Size(200f, 120f)
            val red = Color(1f, 0f, 0f, 1f)
            scope.drawRect(red, Offset(10f, 10f), Size(60f, 40f), 1f, Fill, null, 3)
            scope.drawRect(Color(0f, 0f, 1f, 1f), Offset(90f, 10f), Size(60f, 40f), 1f, Stroke(4f, 4f, 0, 0), null, 3)
            scope.drawCircle(Color(0f, 0.6f, 0f, 1f), 25f, Offset(40f, 90f), Fill)
            scope.drawRectWithBrush(LinearGradientBrush(red, Color(1f, 1f, 0f, 1f)), Offset(90f, 65f), Size(100f, 50f), 1f, Fill)
            File("target/example.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Drew target/example.png")

            val context = RuntimeEnvironment.getApplication()
            // The storage cipher is built from the key cipher, so the RSA variant has to be
            // created first.
            val keyCipher = RsaCipherVariant.RSA_ECB_OAEPwithSHA_256andMGF1Padding.factory.createKeyStore(context)
            val storageCipher = AesCipherVariant.AES_GCM_NoPadding.factory.createKeyManager(context, keyCipher)
            val encrypted = storageCipher.encrypt("Hello, storage".toByteArray())
            // Decrypting the encrypted bytes has to give back the original text, and printing it
            // shows the round trip.
            println("Decrypted: " + String(storageCipher.decrypt(encrypted)))
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }
    }
}
