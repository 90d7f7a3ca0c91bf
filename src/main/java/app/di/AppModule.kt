/*
 * Wraps appKoinModule as a Koin module whose definitions are not created eagerly at startup.
 */
package app.di

import org.koin.core.module.Module
import org.koin.dsl.module

val appModule: Module = module(createdAtStart = false, moduleDeclaration = appKoinModule)
