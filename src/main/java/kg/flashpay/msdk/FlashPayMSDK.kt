/*
 * Public entry point for host apps. setup converts the caller's options to the internal model and
 * returns the data to sign. buildPaymentIntent passes the options and two signatures straight to
 * SDKActivity. The companion holds the result code and Intent extra keys for reading results.
 */
package kg.flashpay.msdk

import android.app.Activity
import android.content.Intent
import kg.flashpay.msdk.domain.models.ParamsForSignature
import kg.flashpay.msdk.publicApi.SDKPaymentOptions
import kg.flashpay.msdk.publicApi.toPaymentOptions

class FlashPayMSDK {

	/**
	 * One CommonSDK is created per FlashPayMSDK, so its init, which calls initJson, runs whenever
	 * this class is constructed.
	 */
	private val commonSDK = CommonSDK()

	/** Creates and returns an Intent to open Payment Page */
	fun buildPaymentIntent(
		activity: Activity,
		sdkPaymentOptions: SDKPaymentOptions,
		signature1: String,
		signature2: String
	): Intent {
		return SDKActivity.buildPaymentIntent(
			activity,
			sdkPaymentOptions,
			signature1,
			signature2
		)
	}

	/** Returns the data to generate the signature */
	fun setup(sdkPaymentOptions: SDKPaymentOptions): ParamsForSignature {
		return commonSDK.setup(sdkPaymentOptions.toPaymentOptions())
	}

	companion object {
		/**
		 * RESULT_FIRST_USER is Android's first app-defined result code, so it cannot clash with
		 * RESULT_OK or RESULT_CANCELED.
		 */
		const val RESULT_ERROR = Activity.RESULT_FIRST_USER
		const val EXTRA_SDK_RESULT = "sdkResult"
		const val EXTRA_SDK_ERROR_RESULT = "sdkErrorResult"
	}

}
