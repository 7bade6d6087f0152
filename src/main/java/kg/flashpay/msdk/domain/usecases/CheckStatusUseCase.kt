/*
 * Runs the blocking status call on the IO dispatcher and returns any exception as a
 * Response.Failure instead of throwing it.
 */
package kg.flashpay.msdk.domain.usecases

import kg.flashpay.msdk.core.Response
import kg.flashpay.msdk.data.network.StatusApi
import kg.flashpay.msdk.domain.models.*
import kotlinx.coroutines.*

internal class CheckStatusUseCase(private val statusApi: StatusApi) {
	suspend fun execute(request: CheckStatusRequest) = withContext(Dispatchers.IO) {
		runCatching { statusApi.checkStatus(request) }.fold({ Response.Success(it) }, { Response.Failure(it) })
	}
}
