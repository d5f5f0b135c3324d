package presenter

/** The region presenter under the passenger flow editor's name. */
typealias TalraNorCallback = app.talranor.TalraNorPresenter
