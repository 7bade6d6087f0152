/*
 * Turns init-screen events into state changes or one-shot effects. Loading and result updates copy
 * into state, and the completion event reads that stored state to choose an error or completion
 * effect.
 */
package kg.flashpay.msdk.viewmodels.init

import kg.flashpay.msdk.publicApi.toSDKResult
import kg.flashpay.msdk.viewmodels.base.Reducer

internal class InitReducer : Reducer<InitContract.State, InitContract.Event, InitContract.Effect>(InitContract.State.init) {
	override suspend fun reduce(oldState: InitContract.State, event: InitContract.Event) {
		when (event) {
			is InitContract.Event.UpdateIsLoading -> setState {
				oldState.copy(isLoading = event.isLoading)
			}
			is InitContract.Event.SetCompleteResult -> {
				// The stored result is null until an UpdateResult event has arrived, so the
				// completion effect then carries null.
				val result = oldState.result?.toSDKResult()
				val sdkErrorResult = oldState.sdkErrorResult
				// A stored error result takes precedence, and the completion effect is sent only
				// when none is set.
				if (sdkErrorResult != null) {
					setEffect { InitContract.Effect.OnErrorResult(sdkErrorResult) }
				}else{
					setEffect { InitContract.Effect.OnCompleteResult(result) }
				}
			}
			is InitContract.Event.UpdateResult -> setState { oldState.copy(result = event.result) }
			is InitContract.Event.SetCancelResult -> setEffect { InitContract.Effect.OnCancelResult }
		}
	}

}
