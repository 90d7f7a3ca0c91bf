/*
 * Koin definition that produces an ApiInterface by passing the Android application from
 * androidApplication() to getOldApiService.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ApiServiceDefinition: Scope.(ParametersHolder) -> ApiInterface =
    {
        ApiInterface.getOldApiService(androidApplication())
    }
