package dialog

/**
 * What a dialog's block sets (title, message, buttons, cancelable): the common dialog's builder.
 */
typealias CommonDialogScope = CommonDialogBuilder
