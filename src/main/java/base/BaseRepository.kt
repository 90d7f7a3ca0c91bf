package base

import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.NewErrorResponse
import com.google.gson.Gson
import retrofit2.HttpException

/**
 * Shared by the repositories: turns a failed call into the NewErrorResponse they post. An HTTP
 * error body keeps the server's own "errors"; any other failure is reported by its message.
 */
open class BaseRepository {
    protected fun errorResponse(e: Throwable, callback: (NewErrorResponse) -> Unit) {
        val serverErrors = (e as? HttpException)?.response()?.errorBody()?.string()?.let {
            runCatching { Gson().fromJson(it, BaseModel::class.java).errors }.getOrNull()
        }
        callback(serverErrors ?: NewErrorResponse(mapOf("error" to arrayListOf(e.message ?: e.javaClass.simpleName))))
    }
}
