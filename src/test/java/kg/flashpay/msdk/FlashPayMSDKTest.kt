/*
 * Runs SDKActivity under Robolectric against a loopback gateway whose address goes into the system
 * property that baseUrl reads. The shadow WebView only records the page POST. The test replays
 * that POST over HTTP, submits the page's success or decline form, and waits for the back button.
 * It then clicks it and reads the activity's result. The activity is built lazily on first use,
 * after the gateway is already listening.
 */
package kg.flashpay.msdk

import android.app.Activity
import android.os.Looper
import android.view.*
import android.webkit.WebView
import kg.flashpay.msdk.publicApi.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowWebView
import stubs.GatewayStub
import java.net.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FlashPayMSDKTest.PostRecordingWebView::class])
class FlashPayMSDKTest {

	// Robolectric's WebView loads nothing: it records the POST.
	@Implements(WebView::class)
	class PostRecordingWebView : ShadowWebView() {
		@Implementation
		fun postUrl(url: String, data: ByteArray) {
			// Kept in the companion because Robolectric, not the test, creates the shadow
			// instances.
			posted = url to String(data)
		}
	}

	companion object {
		var posted = "" to ""
	}

	/**
	 * The property must be set before the activity first runs, since the page POST and the status
	 * call both read baseUrl.
	 */
	private val gateway = GatewayStub().also { System.setProperty("kg.flashpay.msdk.baseUrl", it.baseUrl) }
	private val options = SDKPaymentOptions("o1", "p1", SDKPayment(1500, "KGS"))
	private val activity by lazy {
		val intent = FlashPayMSDK().buildPaymentIntent(Robolectric.buildActivity(Activity::class.java).get(), options, "sig1", "sig2")
		Robolectric.buildActivity(SDKActivity::class.java, intent).setup().get()
	}
	/**
	 * Child 1 of the vertical layout SDKActivity builds (progress bar, button, WebView) is the
	 * back button.
	 */
	private val backButton get() = (shadowOf(activity).contentView as ViewGroup).getChildAt(1)
	private val looper get() = shadowOf(Looper.getMainLooper())

	@After
	fun stopGateway() = gateway.server.stop(0)

	private fun runUntil(condition: () -> Boolean) {
		// Tries up to 300 rounds, sleeping 20 ms and advancing the main looper 100 ms each time:
		// about 6 s of wall time, then it fails if the condition still does not hold.
		repeat(300) {
			if (condition()) return
			Thread.sleep(20)
			looper.idleFor(Duration.ofMillis(100))
		}
		assertTrue(condition())
	}

	// A poll fails (unknown order) before the WebView's POSTs are replayed.
	private fun payAndClickBack(status: String) = shadowOf(activity).apply {
		// The first request to reach the gateway is the status check, since the WebView sends
		// nothing, so this waits for its header signature.
		runUntil { gateway.lastSignature != null }
		// The recorded page POST goes first so the gateway marks the order processing; then the
		// chosen form sets its final status.
		for ((url, body) in listOf(posted, "${gateway.baseUrl}/pay" to "orderId=o1&status=$status")) {
			URL(url).openConnection().run {
				doOutput = true
				outputStream.use { it.write(body.toByteArray()) }
				inputStream.close()
			}
		}
		runUntil { backButton.visibility == View.VISIBLE }
		backButton.performClick()
		// Runs the queued effect so the result is set before it is read.
		looper.idle()
	}

	@Test
	fun setupGivesTheTextsToSign() {
		val params = FlashPayMSDK().setup(options)
		// Nulls are encoded too, so customer and paymentData appear as null fields.
		val page = """{"orderId":"o1","projectId":"p1","payment":{"amount":1500,"currency":"KGS"},"customer":null,"paymentData":null}"""
		assertEquals(page, params.pageBodyParam)
		assertEquals("""{"orderId":"o1","projectId":"p1"}""", params.apiStatusRequestJson)
	}

	@Test
	fun paysThroughThePageAndHandsTheResultBack() {
		val result = payAndClickBack("success")
		val signed = URLEncoder.encode(FlashPayMSDK().setup(options).pageBodyParam, "UTF-8")
		assertEquals(gateway.baseUrl + "/payment" to "params=$signed&signature=sig1", posted)
		assertEquals("sig2", gateway.lastSignature)
		assertEquals(Activity.RESULT_OK, result.resultCode)
		assertEquals(SDKResult("success"), result.resultIntent.getSerializableExtra(FlashPayMSDK.EXTRA_SDK_RESULT))
	}

	@Test
	fun declinedPaymentGivesTheErrorResult() {
		val result = payAndClickBack("decline")
		assertEquals(FlashPayMSDK.RESULT_ERROR, result.resultCode)
		assertEquals(SDKErrorResult("decline", "Payment decline"), result.resultIntent.getSerializableExtra(FlashPayMSDK.EXTRA_SDK_ERROR_RESULT))
	}

	@Test
	fun backBeforeCompletionCancels() {
		// Pressed before the back button shows, back takes the cancel path.
		activity.onBackPressed()
		looper.idle()
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
		assertTrue(activity.isFinishing)
	}

}
