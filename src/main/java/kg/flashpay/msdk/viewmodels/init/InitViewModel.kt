/*
 * Polls the order status in a coroutine tied to the view model and feeds each successful response
 * into state through the reducer. Completion and cancel calls forward to reducer effects, so
 * completion should follow polling's stored result.
 */
package kg.flashpay.msdk.viewmodels.init

import androidx.lifecycle.viewModelScope
import kg.flashpay.msdk.core.Response
import kg.flashpay.msdk.domain.models.CheckStatusRequest
import kg.flashpay.msdk.domain.usecases.CheckStatusUseCase
import kg.flashpay.msdk.viewmodels.base.BaseViewModel
import kg.flashpay.msdk.viewmodels.base.Reducer
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class InitViewModel(
	private val checkStatusUseCase: CheckStatusUseCase
) : BaseViewModel<InitContract.State, InitContract.Event, InitContract.Effect>() {
	override val reducer: Reducer<InitContract.State, InitContract.Event, InitContract.Effect> = InitReducer()
	fun checkStatus(orderId: String, projectId: String, signature: String) {
		viewModelScope.launch {
			// Poll the status every 3 seconds until the operation is completed
			while (isActive) {
				// The delay comes first, so the first request is sent three seconds after the
				// call.
				delay(3000)
				checkStatusUseCase.execute(CheckStatusRequest(orderId, projectId, signature))
					.let {
						// Failed responses are ignored, and polling simply continues.
						if (it is Response.Success) {
							setEvent(InitContract.Event.UpdateResult(it.value))
							if (it.value.isCompleted()) {
								// This cancels only this launched coroutine, which makes
								// `isActive` false and ends the loop.
								cancel()
							}
						}
					}
			}
		}
	}

	fun setCompleteResult(){
		setEvent(InitContract.Event.SetCompleteResult)
	}

	fun setCancelResult() {
		setEvent(InitContract.Event.SetCancelResult)
	}
}
