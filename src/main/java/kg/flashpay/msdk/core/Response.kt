/*
 * Holds an outcome as either a success value or a failure's Throwable.
 */
package kg.flashpay.msdk.core

sealed class Response<out T> {
	data class Success<out T>(val value: T) : Response<T>()
	data class Failure(val error: Throwable) : Response<Nothing>()
}
