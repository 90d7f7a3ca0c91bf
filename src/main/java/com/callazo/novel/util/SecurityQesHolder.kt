package com.callazo.novel.util

import androidx.lifecycle.MutableLiveData
import com.callazo.novel.data.model.SecurityQuestions

/**
 * Holds the security questions offered when an account is registered or a password is reset.
 */
class SecurityQesHolder : MutableLiveData<List<SecurityQuestions>>()
