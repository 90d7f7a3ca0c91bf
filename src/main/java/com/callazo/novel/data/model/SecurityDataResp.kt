/*
 * Wraps the list of security questions returned in one response.
 */
package com.callazo.novel.data.model

import java.util.ArrayList

data class SecurityDataResp(
    var securityQuestions: ArrayList<SecurityQuestions>
)
