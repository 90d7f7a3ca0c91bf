/*
 * Backs a profile screen: getProfile, updateProfile and updateProfileImage each launch a coroutine
 * asking AccountRepository to fetch or change the profile. Results are read from the repository's
 * StateFlows and network-state LiveData. Separately, it holds a Bitmap in its own StateFlow, which
 * is set only through updateBitmap and is never passed to the repository here.
 */
package com.callazo.novel.ui.newviewmodel

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import com.callazo.novel.data.model.UpdateProfileModel
import com.callazo.novel.data.model.UserProfileModel
import com.callazo.novel.data.newrepository.NetworkState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callazo.novel.data.model.UpdateProfileRequest
import com.callazo.novel.data.newrepository.AccountRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class ProfileViewModel(private val repository: AccountRepository) : ViewModel() {
  private val compositeDisposable: CompositeDisposable = CompositeDisposable()
  val networkState: LiveData<NetworkState> by lazy { repository.networkState }
  val getProfileResponse: StateFlow<UserProfileModel?> by lazy {
    repository.userProfileResponse
  }
  val updateProfileResponse: StateFlow<UpdateProfileModel?> by lazy {
    repository.updateProfileResponse
  }

  /**
   * Starts as null; only updateBitmap writes it, and observers read it through the read-only
   * bitmap view.
   */
  private val _bitmap : MutableStateFlow<Bitmap?> = MutableStateFlow(null)
  val bitmap = _bitmap.asStateFlow()

  fun getProfile() {
    viewModelScope.launch {
      repository.getUserProfile()
    }
  }

  override fun onCleared() {
    super.onCleared()
    viewModelScope.cancel()
    compositeDisposable.dispose()
  }

  fun updateBitmap(bitmap:Bitmap?){
     // Setting the same Bitmap instance again emits nothing, since StateFlow skips a value equal
     // to its current one.
     _bitmap.value = bitmap
  }

  fun updateProfile(requestParam: UpdateProfileRequest) {
    viewModelScope.launch {
      repository.updateProfile(requestParam)
    }
  }

  /**
   * The caller must build the MultipartBody.Part; it is forwarded to the repository unchanged.
   */
  fun updateProfileImage(multipartBody: MultipartBody.Part) {
    viewModelScope.launch {
      repository.updateProfileImage(multipartBody)
    }
  }
}
