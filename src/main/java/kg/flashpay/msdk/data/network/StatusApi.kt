/*
 * Posts the order and project ids as JSON to baseUrl/status, with the signature in a header, and
 * decodes the JSON reply into an OperationResult.
 */
package kg.flashpay.msdk.data.network

import kg.flashpay.msdk.domain.models.*
import kotlinx.serialization.*
import kotlinx.serialization.json.Json
import java.net.URL

@Serializable
internal data class ApiStatusRequest(val orderId: String, val projectId: String)

/**
 * Read on every access, so setting the system property at run time redirects later calls.
 */
internal val baseUrl: String get() = System.getProperty("kg.flashpay.msdk.baseUrl", "http://localhost:8080")

internal class StatusApi(private val json: Json) {
	fun checkStatus(request: CheckStatusRequest): OperationResult = URL("$baseUrl/status").openConnection().run {
		doOutput = true
		setRequestProperty("Signature", request.signature)
		outputStream.use { it.write(json.encodeToString(ApiStatusRequest(request.orderId, request.projectId)).toByteArray()) }
		inputStream.use { json.decodeFromString(it.reader().readText()) }
	}
}
