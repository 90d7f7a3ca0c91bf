/*
 * Defines the single action for requesting the denomination list.
 */
package app.menu

sealed class DenominationAction {
    data object GetDenominationListAction : DenominationAction()
}
