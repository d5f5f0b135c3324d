/*
 * A two-method callback for a page being shown or hidden.
 */
package visibility;

/**
 * 页面显示与隐藏的通知。
 */
public interface PageVisibilityListener {
    void onPageShown();

    void onPageHidden();
}
