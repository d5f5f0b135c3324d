package uicontract;

/**
 * A page with the common title bar at its top.
 */
public interface TitleBarPage {
}
