/*
 * Lists the menu actions as singleton objects under one sealed parent, covering language choice,
 * help, community, about, sharing, logout, cache clearing and update checks.
 */
package app.menu

sealed class MenuAction {
    data object IndonesiaLanguageAction : MenuAction()
    data object EnglishLanguageAction : MenuAction()
    data object MalayLanguageAction : MenuAction()
    data object HelpAction : MenuAction()
    data object CommunityAction : MenuAction()
    data object AboutUsAction : MenuAction()
    data object ShareDialogAction : MenuAction()
    data object LogOutAction : MenuAction()
    data object ClearCacheAction : MenuAction()
    data object CheckUpdateAction : MenuAction()
    data object LogOut : MenuAction()


}
