/*
 * Public, Serializable mirrors of the internal payment models, which lets them travel in Intent
 * extras. Extension functions convert between these and the internal types.
 */
package kg.flashpay.msdk.publicApi

import kg.flashpay.msdk.domain.models.OperationResult
import kg.flashpay.msdk.domain.models.Payment
import kg.flashpay.msdk.domain.models.PaymentOptions
import java.io.Serializable

data class SDKPaymentOptions(val orderId: String, val projectId: String, val payment: SDKPayment, val customer: String? = null, val paymentData: String? = null) : Serializable

data class SDKPayment(val amount: Long, val currency: String) : Serializable

data class SDKResult(val status: String) : Serializable

data class SDKErrorResult(val status: String, val message: String?) : Serializable

fun OperationResult.toSDKResult() = SDKResult(status)

/**
 * An error result is made only for the status "decline". Any other status, such as "success",
 * returns null.
 */
fun OperationResult.toSDKErrorResult() = if (status == "decline") SDKErrorResult(status, message) else null

/**
 * Copies field by field and nests amount and currency into a Payment. customer and paymentData
 * stay null when unset.
 */
fun SDKPaymentOptions.toPaymentOptions() = PaymentOptions(
	orderId = orderId,
	projectId = projectId,
	payment = Payment(
		amount = payment.amount,
		currency = payment.currency
	),
	customer = customer,
	paymentData = paymentData
)
