package com.callazo.novel.ui.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.callazo.novel.R

/** The actions res/xml/nav_graph.xml declares on destination_profile (what Safe Args would generate). */
class ProfileFragmentDirections private constructor() {
    companion object {
        fun actionDestinationProfileToDestinationLibrary(): NavDirections =
            ActionOnlyNavDirections(R.id.action_destination_profile_to_destination_library)
    }
}
