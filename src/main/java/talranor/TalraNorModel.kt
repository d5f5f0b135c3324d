package talranor

/** The region editors' presenter (app.talranor.TalraNorPresenter) under the name the cross-line editors give it. */
typealias TalraNorModel = app.talranor.TalraNorPresenter
