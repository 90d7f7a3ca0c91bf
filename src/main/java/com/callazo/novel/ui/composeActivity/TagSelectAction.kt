package com.callazo.novel.ui.composeActivity

import androidx.navigation.NavHostController
import com.callazo.novel.data.model.TagInfo

class TagSelectAction(
  private val navController: NavHostController,
  private val allTags: List<TagInfo>
) : () -> Unit {
  override fun invoke() {
    // Hands the current tags to the next screen through the saved state
    navController.currentBackStackEntry?.savedStateHandle?.set("tag_list", allTags)
    // Must run after the set above, while currentBackStackEntry is still this screen and not
    // screen2.
    navController.navigate("screen2")
  }
}
