package talk

/** The live page's talk, as its play helper's registry names it. */
typealias TalkPlugin = TalkSession
