/*
 * Produces the ApiInterface from the Android Application object held by the Koin scope.
 */
package app.di

import com.callazo.novel.data.api.ApiInterface
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ApiServiceFactory : Function2<Scope, ParametersHolder, ApiInterface> {
    /**
     * androidApplication() throws unless Koin was started with androidContext.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): ApiInterface = ApiInterface.getApiService(p1.androidApplication())
}
