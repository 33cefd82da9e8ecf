/*
 * Checks that VariantDispatcher, built with a variant number, routes each of its roles to the
 * callback, encoder, context reader, reporter or continuation tied to that number. Each test calls
 * the same method on several variants and compares the results, or checks which shared recorder
 * received the value.
 */
package crypto

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.stripe.android.PaymentsFraudDetectionDataRepositoryFactoryKt as Payments
import com.stripe.android.core.exception.StripeException
import com.stripe.android.financialconnections.utils.FinancialConnectionsFraudDetectionRepositoryFactoryKt as FinancialConnections
import listeners.StateListener
import listeners.StateSource
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceRolesTest {
    @Test
    fun notifyListenerCallsTheVariantsCallback() {
        val calls = mutableListOf<Pair<String, StateSource?>>()
        val listener =
            object : StateListener {
                override fun onStarted(source: StateSource) { calls += "started" to source }
                override fun onEnded(source: StateSource) { calls += "ended" to source }
                override fun onCancelled(source: StateSource) { calls += "cancelled" to source }
                override fun onPaused() { calls += "paused" to null }
                override fun onResumed() { calls += "resumed" to null }
            }
        val source = object : StateSource {}
        // Variants 21 to 24 and 0, called in this order, must each fire exactly one callback:
        // started, ended, cancelled, paused and resumed.
        for (variant in listOf(21, 22, 23, 24, 0)) {
            VariantDispatcher(variant).notifyListener(listener, source, false)
        }
        assertEquals(
            listOf("started" to source, "ended" to source, "cancelled" to source, "paused" to null, "resumed" to null),
            calls,
        )
    }

    @Test
    fun applyEncodesTheVariantsPayload() {
        val report = CrashlyticsReport("19.0.0", "installation-1")
        val event = MessagingClientEventExtension(1234L, "message-1")
        // Variant 14 turns a crash report into JSON bytes, and variant 0 turns a messaging event
        // into its own byte form.
        val encoded = VariantDispatcher(14).apply(report) as ByteArray
        assertEquals("installation-1", JSONObject(String(encoded)).getString("installationUuid"))
        assertArrayEquals(event.toByteArray(), VariantDispatcher(0).apply(event) as ByteArray)
        // Each variant casts its input to its own payload type, so a mismatched payload throws
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { VariantDispatcher(14).apply(event) }
        assertThrows(ClassCastException::class.java) { VariantDispatcher(0).apply(report) }
    }

    @Test
    fun extractReadsTheVariantsValueFromTheContext() {
        val context = RuntimeEnvironment.getApplication()
        val values = listOf(9, 10, 11, 0).map { VariantDispatcher(it).extract(context) }
        assertEquals(
            listOf(
                FirebaseCommonRegistrar.c(context),
                FirebaseCommonRegistrar.b(context),
                FirebaseCommonRegistrar.d(context),
                FirebaseCommonRegistrar.a(context),
            ),
            values,
        )
        // Four distinct values show that each variant reads through a different function, so
        // swapping any two would fail the list check.
        assertEquals(4, values.toSet().size)
    }

    @Test
    fun onFailureReachesTheCrashReporter() {
        val failure = IllegalStateException("failed")
        VariantDispatcher(0).onFailure(failure)
        // The crash reporter has to hold the very throwable that was passed in.
        assertSame(failure, FirebaseCrashlytics.recorded)
    }

    @Test
    fun fraudDetectionFollowsTheVariantsSettingAndErrorsGoToFinancialConnections() {
        Payments.fraudDetectionEnabled = false
        FinancialConnections.fraudDetectionEnabled = true
        // Variant 18 follows the payments setting and variant 0 follows the financial-connections
        // one. Flipping both settings between checks shows that neither result is a constant.
        assertEquals(listOf(false, true), listOf(18, 0).map { VariantDispatcher(it).provideFraudDetectionEnabled() })
        Payments.fraudDetectionEnabled = true
        FinancialConnections.fraudDetectionEnabled = false
        assertEquals(listOf(true, false), listOf(18, 0).map { VariantDispatcher(it).provideFraudDetectionEnabled() })
        FinancialConnections.fraudDetectionEnabled = true

        val error = StripeException("fraud detection failed")
        // Errors from variant 18 go to the financial-connections reporter, which has to hold the
        // same exception instance.
        VariantDispatcher(18).reportFraudDetectionError(error)
        assertSame(error, FinancialConnections.reported)
    }

    @Test
    fun thenContinuesWithTheVariantsContinuation() {
        val task = Task("done", null)
        // Variant 15 returns the task's result, while variant 0 returns true for the same task.
        assertEquals("done", VariantDispatcher(15).then(task))
        assertEquals(true, VariantDispatcher(0).then(task))
    }
}
