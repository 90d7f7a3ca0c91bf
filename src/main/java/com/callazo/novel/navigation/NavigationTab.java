/*
 * Describes the four bottom-navigation tabs. Each tab holds the drawable shown when it is
 * selected, the one shown otherwise, its label string and its title string. All are resource ids
 * from R, fixed per constant and read through getters. getEntries returns one list built once from
 * values(), so tab order follows declaration order: FEATURED, WRITE, LIBRARY, PROFILE.
 */
package com.callazo.novel.navigation;

import com.callazo.novel.R;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NavigationTab {
    /**
     * The arguments follow the constructor's order: selected icon, unselected icon, label, title.
     * Every tab uses R.string.app_name as its title.
     */
    FEATURED(
            R.drawable.ic_explore_red,
            R.drawable.ic_explore_grey,
            R.string.explore,
            R.string.app_name
    ),
    WRITE(
            R.drawable.ic_write_red,
            R.drawable.ic_write_grey,
            R.string.write,
            R.string.app_name
    ),
    LIBRARY(
            R.drawable.ic_library_red,
            R.drawable.ic_library_grey,
            R.string.library,
            R.string.app_name
    ),
    PROFILE(
            R.drawable.ic_profile_red,
            R.drawable.ic_profile_grey,
            R.string.profile,
            R.string.app_name
    );

    private static final EnumEntries<NavigationTab> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int selectedIcon;
    private final int unselectedIcon;
    private final int iconTextId;
    private final int titleTextId;

    /**
     * The values are stored unchanged. Swapping the first two arguments would show the wrong icon
     * for the selected state.
     */
    private NavigationTab(int selectedIcon,int unselectedIcon, int iconTextId, int titleTextId) {
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.iconTextId = iconTextId;
        this.titleTextId = titleTextId;
    }

    public final int getIconTextId() {
        return this.iconTextId;
    }

    public final int getTitleTextId() {
        return this.titleTextId;
    }

    public final int getSelectedIcon() {
        return this.selectedIcon;
    }

    public final int getUnselectedIcon() {
        return this.unselectedIcon;
    }


    @NotNull
    public static EnumEntries<NavigationTab> getEntries() {
        return $ENTRIES;
    }
}
