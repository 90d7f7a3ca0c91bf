/*
 * Forwards author and novel insight requests to the account repository, each on a coroutine in the
 * view model's scope. The request methods return nothing, so callers read results from the
 * repository holders exposed here. Clearing the view model cancels that scope and disposes the
 * disposable container.
 */
package com.callazo.novel.ui.newviewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.menu.MenuEvent
import com.callazo.novel.data.newrepository.AccountRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountInsightViewModel(
    private val repository: AccountRepository
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Starts with no event. As a StateFlow it keeps only the latest event, and it skips an
     * emission equal to the current value.
     */
    private val _insightEvent = MutableStateFlow<MenuEvent?>(null)
    val insightEvent = _insightEvent.asStateFlow()

    private suspend fun handleEvent(event: MenuEvent) {
        _insightEvent.emit(event)
    }

    /**
     * Each holder is read from the repository on first access, and the same reference is returned
     * from then on.
     */
    val networkState by lazy { repository.networkState }
    val authorInsight by lazy { repository.authorInsight }
    val novelInsightState by lazy { repository.novelInsight }

    fun getAuthorInsight() {
        viewModelScope.launch {
            repository.authorInsight()
        }

    }

    fun getNovelInsight() {
        viewModelScope.launch {
            repository.novelInsight()
        }

    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
        compositeDisposable.dispose()
    }
}
