/*
 * Payment options and status replies that serialize to JSON, the two texts to be signed, and a
 * status request carrying its signature.
 */
package kg.flashpay.msdk.domain.models

import kotlinx.serialization.Serializable

@Serializable
data class Payment(val amount: Long, val currency: String)

@Serializable
data class PaymentOptions(val orderId: String, val projectId: String, val payment: Payment, val customer: String?, val paymentData: String?)

data class ParamsForSignature(val pageBodyParam: String, val apiStatusRequestJson: String)

internal data class CheckStatusRequest(val orderId: String, val projectId: String, val signature: String)

@Serializable
data class OperationResult(val status: String, val message: String? = null) {
	/**
	 * Only success and decline are final; any other status, such as processing, is not.
	 */
	fun isCompleted() = status == "success" || status == "decline"
}
