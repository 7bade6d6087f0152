/*
 * Base for view models: state sits in a StateFlow that keeps only its latest value, and one-shot
 * effects go through a channel, where each reaches a single collector.
 */
package kg.flashpay.msdk.viewmodels.base

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*

interface UiState
interface UiEvent
interface UiEffect

abstract class Reducer<State : UiState, Event : UiEvent, Effect : UiEffect>(initialState: State) {
	private val state = MutableStateFlow(initialState)
	val uiState = state.asStateFlow()

	private val effects = Channel<Effect>()
	val effect = effects.receiveAsFlow()

	abstract suspend fun reduce(oldState: State, event: Event)

	fun setState(newState: () -> State) {
		state.value = newState()
	}

	suspend fun setEffect(newEffect: () -> Effect) {
		// The channel is unbuffered, so this suspends until a collector takes the effect.
		effects.send(newEffect())
	}
}
