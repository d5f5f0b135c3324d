/*
 * A BaseView over ApResultCallback that takes strings to show and returns one string through
 * getApName.
 */
package app.view;

import java.util.List;

import mvp.BaseView;

public interface ApListView extends BaseView<ApResultCallback> {
    void showApList(List<String> apList);

    void showApStatus(String status);

    void showApError(String error);

    void showApName(String name);

    String getApName();
}
