package uicontract

/** What a dialog button does with the dialog's result. */
typealias Consumer<T> = (T) -> Unit
