/*
 * Base for view models that leave all state handling to a Reducer. uiState and effect are read
 * straight from it, and setEvent passes each event with the current state to reduce.
 */
package kg.flashpay.msdk.viewmodels.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/** BaseViewModel
 * <br><br>
 * @see Reducer
 * */
abstract class BaseViewModel<State, Event, Effect>: ViewModel(), KoinComponent
where State : UiState, Event : UiEvent, Effect : UiEffect
{
	protected abstract val reducer: Reducer<State, Event, Effect>

	val currentUiState: State
		get() = reducer.uiState.value

	val uiState: StateFlow<State>
		get() = reducer.uiState

	val effect: Flow<Effect>
		get() = reducer.effect

	fun setEvent(event: Event) {
		// Each event runs in its own coroutine in viewModelScope, so pending work is cancelled
		// when the view model is cleared.
		viewModelScope.launch {
			reducer.reduce(currentUiState, event)
		}
	}

	fun <T> collect(flow: Flow<T>, collect: (T) -> Unit) {
		// Collection lasts until viewModelScope is cancelled. Each call adds another collector.
		viewModelScope.launch {
			flow.collect { collect(it) }
		}
	}

}
