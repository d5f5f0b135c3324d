package screen

/** dp to px, as the record page sizes its status bar. */
fun Float.dip2px(): Int = ScreenUtils.dp2px(this)
