/*
 * Builds the content of one lazy-list item by calling, inside a Column, what the activity provides
 * for the stored author profile model.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.data.model.AuthorProfileModel

class ProfileContentItem(private val activity: AuthorProfileComposeActivity,private val model: AuthorProfileModel) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Column(
            modifier = Modifier
        ) {
            // The activity is the receiver here, so its members and extensions are in scope for
            // the call below.
            with(activity){
                AuthorProfileModel(model)
            }
        }
    }
}
