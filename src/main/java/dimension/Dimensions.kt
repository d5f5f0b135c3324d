package dimension

import screen.ScreenUtils

/** A length given in dp, as pixels of the screen's density. */
fun Float.toDp(): Int = ScreenUtils.dp2px(this)
