/*
 * Koin definition that creates the ApiInterface service from the Android application object that
 * Koin holds.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ApiInterfaceDefinition : Lambda<ApiInterface>(2), Function2<Scope, ParametersHolder, ApiInterface> {
    override fun invoke(scope: Scope, it: ParametersHolder): ApiInterface {
        // androidApplication() only succeeds when Koin was started with an Android context; the
        // true argument is passed to getApiService as given.
        return ApiInterface.getApiService(scope.androidApplication(), true)
    }
}
