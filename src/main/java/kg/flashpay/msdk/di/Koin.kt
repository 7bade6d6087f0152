/*
 * Starts Koin if no context exists, then registers one Json that ignores unknown keys.
 */
package kg.flashpay.msdk.di

import kotlinx.serialization.json.Json
import org.koin.core.context.*
import org.koin.dsl.module

private val jsonModule = module { single { Json { ignoreUnknownKeys = true } } }

internal fun initJson() {
	if (GlobalContext.getOrNull() == null) startKoin {}
	loadKoinModules(jsonModule)
}
