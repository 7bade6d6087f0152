/*
 * Defines the state, events and effects for the init screen's reducer. State holds a loading flag
 * and the latest operation result, and derives from it whether the back button shows and any
 * decline error. Events change those fields or ask to finish. Effects report completion,
 * cancellation or an error.
 */
package kg.flashpay.msdk.viewmodels.init

import kg.flashpay.msdk.domain.models.OperationResult
import kg.flashpay.msdk.publicApi.SDKErrorResult
import kg.flashpay.msdk.publicApi.SDKResult
import kg.flashpay.msdk.publicApi.toSDKErrorResult
import kg.flashpay.msdk.viewmodels.base.UiEffect
import kg.flashpay.msdk.viewmodels.base.UiEvent
import kg.flashpay.msdk.viewmodels.base.UiState

interface InitContract {

	data class State(
		val isLoading: Boolean,
		val result: OperationResult?
	) : UiState {
		/**
		 * Body properties are computed once at construction, so a copy with a new result
		 * recomputes them. A null result gives false.
		 */
		val isBackButtonVisible: Boolean = result?.isCompleted() ?: false
		/**
		 * Non-null only when the result's status is "decline".
		 */
		val sdkErrorResult: SDKErrorResult? = result?.toSDKErrorResult()
		companion object {
			val init = State(
				isLoading = false,
				result = null
			)
		}
	}

	sealed interface Event : UiEvent {
		data class UpdateIsLoading(val isLoading: Boolean) : Event
		data class UpdateResult(val result: OperationResult) : Event
		data object SetCompleteResult : Event
		data object SetCancelResult : Event
	}

	sealed interface Effect : UiEffect {
		data class OnCompleteResult(val sdkResult: SDKResult?) : Effect
		data object OnCancelResult : Effect
		data class OnErrorResult(val sdkErrorResult: SDKErrorResult) : Effect
	}

}
