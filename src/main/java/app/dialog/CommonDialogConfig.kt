package app.dialog

/** The common dialog's settings, as the download helpers name them. */
typealias CommonDialogConfig = dialog.CommonDialogBuilder
