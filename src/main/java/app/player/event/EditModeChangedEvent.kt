package app.player.event

/**
 * 窗口编辑模式切换
 */
class EditModeChangedEvent(val isEditStatus: Boolean)
