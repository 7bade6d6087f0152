/*
 * Shows a payment page in a WebView and turns the view model's verdict into this Activity's
 * result. onCreate reads the options and two signatures from the intent and builds an
 * InitViewModel in a private ViewModelStore. It then binds the state to the progress bar and back
 * button and makes every effect set a result and finish. Last, it posts the page form and starts
 * the status check.
 */
package kg.flashpay.msdk

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.*
import android.widget.*
import androidx.lifecycle.*
import androidx.lifecycle.viewmodel.*
import kg.flashpay.msdk.data.network.*
import kg.flashpay.msdk.domain.usecases.*
import kg.flashpay.msdk.publicApi.*
import kg.flashpay.msdk.viewmodels.init.InitContract.*
import kg.flashpay.msdk.viewmodels.init.InitViewModel
import org.koin.core.component.*
import java.net.URLEncoder

class SDKActivity : Activity(), KoinComponent {

	/**
	 * A plain Activity has no ViewModelStore of its own, so one is kept here and cleared in
	 * onDestroy; the view model is rebuilt whenever the activity is recreated.
	 */
	private val viewModelStore = ViewModelStore()
	private lateinit var viewModel: InitViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The cast throws if the intent carries no options, so the activity must be launched with
		// an intent from buildPaymentIntent.
		val options = intent.getSerializableExtra("options") as SDKPaymentOptions
		val pageBodyParam = CommonSDK().setup(options.toPaymentOptions()).pageBodyParam
		// get() resolves the Json from Koin, so Koin must already be started with a Json
		// definition, as initJson loads.
		val checkStatusUseCase = CheckStatusUseCase(StatusApi(get()))
		viewModel = ViewModelProvider.create(viewModelStore, viewModelFactory {
			initializer { InitViewModel(checkStatusUseCase) }
		})[InitViewModel::class]

		val progressBar = ProgressBar(this)
		val backButton = Button(this)
		backButton.text = "Back"
		backButton.setOnClickListener { viewModel.setCompleteResult() }
		val webView = WebView(this)
		webView.webViewClient = object : WebViewClient() {
			// Page loads toggle the loading flag, which the state collector below maps to the
			// progress bar's visibility.
			override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = viewModel.setEvent(Event.UpdateIsLoading(true))
			override fun onPageFinished(view: WebView?, url: String?) = viewModel.setEvent(Event.UpdateIsLoading(false))
		}
		setContentView(LinearLayout(this).apply {
			orientation = LinearLayout.VERTICAL
			addView(progressBar)
			addView(backButton)
			addView(webView)
		})

		viewModel.collect(viewModel.uiState) {
			progressBar.visibility = if (it.isLoading) View.VISIBLE else View.GONE
			backButton.visibility = if (it.isBackButtonVisible) View.VISIBLE else View.GONE
		}
		viewModel.collect(viewModel.effect) {
			when (it) {
				is Effect.OnCompleteResult -> setResult(RESULT_OK, Intent().putExtra(FlashPayMSDK.EXTRA_SDK_RESULT, it.sdkResult))
				is Effect.OnErrorResult -> setResult(FlashPayMSDK.RESULT_ERROR, Intent().putExtra(FlashPayMSDK.EXTRA_SDK_ERROR_RESULT, it.sdkErrorResult))
				Effect.OnCancelResult -> setResult(RESULT_CANCELED)
			}
			// Every effect ends the activity, so each branch must set its result code first.
			finish()
		}
		val signature1 = URLEncoder.encode(intent.getStringExtra("signature1"), "UTF-8")
		// The body is a form, params=<URL-encoded page JSON>&signature=<encoded signature1>; for
		// order o1 the params start %7B%22orderId%22%3A%22o1%22.
		webView.postUrl("$baseUrl/payment", "params=${URLEncoder.encode(pageBodyParam, "UTF-8")}&signature=$signature1".toByteArray())
		// signature2 signs the status request; the !! throws if the intent lacks it.
		viewModel.checkStatus(options.orderId, options.projectId, intent.getStringExtra("signature2")!!)
	}

	/**
	 * Once the back button shows, the system back key gives the completed result as the button
	 * does; before that it cancels.
	 */
	override fun onBackPressed() = if (viewModel.currentUiState.isBackButtonVisible) viewModel.setCompleteResult() else viewModel.setCancelResult()

	override fun onDestroy() {
		// Clearing the store clears the view model and closes its viewModelScope, stopping any
		// status work still running.
		viewModelStore.clear()
		super.onDestroy()
	}

	companion object {
		/**
		 * These extra keys must match the ones onCreate reads.
		 */
		fun buildPaymentIntent(activity: Activity, sdkPaymentOptions: SDKPaymentOptions, signature1: String, signature2: String) =
			Intent(activity, SDKActivity::class.java)
				.putExtra("options", sdkPaymentOptions)
				.putExtra("signature1", signature1)
				.putExtra("signature2", signature2)
	}

}
