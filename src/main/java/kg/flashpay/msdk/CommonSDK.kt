/*
 * Builds the two JSON strings used to create the signatures: the serialized payment options, and a
 * status request that reuses the same order and project IDs.
 */
package kg.flashpay.msdk

import kg.flashpay.msdk.data.network.ApiStatusRequest
import kg.flashpay.msdk.di.initJson
import kg.flashpay.msdk.domain.models.ParamsForSignature
import kg.flashpay.msdk.domain.models.PaymentOptions
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class CommonSDK : KoinComponent {

	private val json: Json

	init {
		initJson()
		// Both strings are encoded by this one Koin-provided Json instance, so they share its
		// settings.
		json = get<Json>()
	}

	/** The data to generate the signature */
	fun setup(paymentOptions: PaymentOptions): ParamsForSignature {
		val pageBodyParam = json.encodeToString(paymentOptions)
		val apiStatusRequest = ApiStatusRequest(
			orderId = paymentOptions.orderId,
			projectId = paymentOptions.projectId
		)
		val apiStatusRequestJson = json.encodeToString(apiStatusRequest)
		return ParamsForSignature(pageBodyParam, apiStatusRequestJson)
	}

}
