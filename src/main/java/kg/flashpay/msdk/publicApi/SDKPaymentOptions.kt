package kg.flashpay.msdk.publicApi

import kg.flashpay.msdk.domain.models.Payment
import kg.flashpay.msdk.domain.models.PaymentOptions

/**
 * Only amount and currency are copied into the internal Payment.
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
