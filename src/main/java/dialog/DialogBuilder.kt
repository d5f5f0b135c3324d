package dialog

/**
 * The common dialog's builder as the add flow's pages name it (DialogHelper.showDialog from Java).
 */
class DialogBuilder : CommonDialogBuilder()
