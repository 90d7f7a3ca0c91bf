package app.menu

/**
 * Each entry is a singleton data object, so a when over MenuAction can cover every case.
 */
sealed class MenuAction {
    data object IndonesiaLanguage : MenuAction()
    data object EnglishLanguage : MenuAction()
    data object MalayLanguage : MenuAction()
    data object Help : MenuAction()
    data object Community : MenuAction()
    data object AboutUs : MenuAction()
    data object ShareDialog : MenuAction()
    data object LogOutAction : MenuAction()
    data object ClearCache : MenuAction()
    data object CheckUpdate : MenuAction()
    data object LogOut : MenuAction()


}
