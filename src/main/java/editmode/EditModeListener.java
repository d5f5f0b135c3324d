/*
 * Single callback, which an implementer answers by putting its list into edit mode.
 */
package editmode;

/**
 * 首页列表进入编辑模式的请求（由“更多”菜单发出）。
 */
public interface EditModeListener {
    void onEnterEditMode();
}
