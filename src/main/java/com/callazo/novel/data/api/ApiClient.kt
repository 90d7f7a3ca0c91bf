/*
 * Builds Retrofit service instances for two base URLs over one shared OkHttp setup. Each request
 * first passes through an interceptor that adds a bearer token and the language and device
 * headers, read from UserPrefs and DeviceUtils at send time. It then passes through
 * AuthErrorInterceptor, which inspects the response body. A JSON body whose statusCode is 4001
 * posts an EventBus event, and any parseable JSON object reply other than 500 reaches Retrofit
 * with code 200. Every getClient or getOldClient call builds a new client and a new Retrofit
 * instance.
 */
package com.callazo.novel.data.api

import android.content.Context
import android.os.Build
import app.prefs.UserPrefs
import com.google.gson.GsonBuilder
import com.callazo.novel.constants.ApiEndpoints
import com.callazo.novel.util.DeviceUtils
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object ApiClient {

    /**
     * Applied in seconds to the connect, write and read timeouts alike.
     */
    private const val TIME_OUT_DURATION = 90L

    private fun okHttpClient(context: Context, isRetry: Boolean): OkHttpClient {

        // Runs for each request, so a token or language change in UserPrefs takes effect on the
        // next call without rebuilding the client.
        val networkInterceptor =
            Interceptor { chain ->

                val httpUrl = chain.request().url

                val replaceTankerNo = httpUrl.newBuilder().build()

                val request =
                    chain.request().newBuilder().url(replaceTankerNo).addHeader(
                        "Authorization",
                        "Bearer " + UserPrefs.accessToken
                    )

                val deviceName = DeviceUtils().getDeviceName()

                // header() replaces any value already set under the same name, unlike the
                // addHeader used for Authorization.
                chain.proceed(
                    request
                        .header("deviceModel", deviceName)
                        .header("appPlatform", "android")
                        .header("lang", UserPrefs.languageCode)
                        .header("osVersion", Build.VERSION.SDK_INT.toString())
                        .header("appVersion", "6.1.6")
                        .build()
                )
            }

        // Configured but not attached to the client
        val loggingInterceptor = HttpLoggingInterceptor()

        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        // Interceptors run in the order they are added, so AuthErrorInterceptor runs inside the
        // header interceptor, and its rewritten response is what the header interceptor returns.
        return OkHttpClient.Builder()

            .addInterceptor(networkInterceptor)
            .connectTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)
            .retryOnConnectionFailure(isRetry)
            .addInterceptor(AuthErrorInterceptor())
            .build()
    }

    /**
     * Scalars is registered first, so String and primitive types are handled as plain text. Other
     * types fall through to lenient Gson, which tolerates malformed JSON.
     */
    fun getClient(context: Context, isRetry: Boolean): ApiInterface {

        val retrofit: Retrofit =
            Retrofit.Builder()
                .client(okHttpClient(context, isRetry))
                .baseUrl(ApiEndpoints.server(ApiEndpoints.Companion.getBASE_URL()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                .build()

        return retrofit.create(ApiInterface::class.java)
    }

    fun getOldClient(context: Context, isRetry: Boolean): ApiInterface {

        val retrofit: Retrofit =
            Retrofit.Builder()
                .client(okHttpClient(context, isRetry))
                .baseUrl(ApiEndpoints.server(ApiEndpoints.Companion.getOLD_BASE_URL()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                .build()

        return retrofit.create(ApiInterface::class.java)
    }

    // Posts an event on status code 4001 and passes non-500 JSON responses on with code 200
    class AuthErrorInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            val response = chain.proceed(request)

            // peekBody buffers the whole body, up to Long.MAX_VALUE bytes, without consuming the
            // original stream.
            val bodyString = response.peekBody(Long.MAX_VALUE).string()

            if (response.code != 500) {
                try {
                    val jsonObject = JSONObject(bodyString)
                    // optString also turns a numeric 4001 into "4001". A missing field gives "0"
                    // and posts no event.
                    if (jsonObject.optString("statusCode", "0") == "4001") {
                        EventBus.getDefault().post("authentication_error")
                    }

                    // For example, a 401 reply with the body {"statusCode":"4001"} reaches
                    // Retrofit as 200, so callers must check the body rather than the HTTP code.
                    return response.newBuilder().code(200).body(
                        ResponseBody.create(
                            response.body?.contentType(),
                            bodyString
                        )
                    ).build()

                } catch (exception: JSONException) {
                    // A body that is not a JSON object, such as a JSON array or plain text, lands
                    // here, and the original response is returned unchanged.
                    exception.printStackTrace()
                }
            }
            return response
        }
    }
}
