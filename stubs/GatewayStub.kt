// Stand-in for the payment gateway (a billing service): serves /payment, /pay and /status on loopback.
package stubs

import com.sun.net.httpserver.HttpServer
import kg.flashpay.msdk.data.network.ApiStatusRequest
import kg.flashpay.msdk.domain.models.PaymentOptions
import kotlinx.serialization.json.Json
import java.net.*

class GatewayStub(port: Int = 0) {
	val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
	val baseUrl = "http://127.0.0.1:${server.address.port}"
	private val statuses = mutableMapOf<String, String>() // for the server's one thread

	@Volatile
	var lastSignature: String? = null

	init {
		server.createContext("/") { exchange ->
			val path = exchange.requestURI.path
			val body = exchange.requestBody.reader().readText()
			val form by lazy { body.split("&").associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") } }
			// The status call's signature comes in a header, the page's in its form.
			val signature = exchange.requestHeaders.getFirst("Signature") ?: form["signature"]
			lastSignature = signature
			val (code, answer) = when {
				path == "/pay" -> 200 to "Payment ${form["status"]}".also { statuses[form.getValue("orderId")] = form.getValue("status") }
				signature.isNullOrEmpty() -> 400 to "no signature"
				path == "/payment" -> 200 to page(Json.decodeFromString(form.getValue("params")))
				else -> statuses[Json.decodeFromString<ApiStatusRequest>(body).orderId]
					?.let { 200 to """{"status":"$it","message":"Payment $it"}""" } ?: (404 to "unknown order")
			}
			exchange.sendResponseHeaders(code, 0)
			exchange.responseBody.use { it.write(answer.toByteArray()) }
		}
		server.start()
	}

	private fun page(options: PaymentOptions): String {
		statuses[options.orderId] = "processing"
		return "<p>${options.payment.amount} ${options.payment.currency}</p>" + listOf("success", "decline").joinToString("") {
			"<form method=post action=/pay><input type=hidden name=orderId value=${options.orderId}><button name=status value=$it>$it</button></form>"
		}
	}
}
