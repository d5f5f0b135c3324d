package app.device.view;

import mvp.BasePresenter2;

public interface NameEditView extends BasePresenter2 {
    void onClickSave();

    void setName(String name);

    void onClickCancel();

    void clearInput();

    void setNameEnabled(boolean enabled);

    void setHint(String hint);

    /**
     * No name is passed in, so validity is answered from the implementer's own input.
     */
    boolean isNameValid();
}
