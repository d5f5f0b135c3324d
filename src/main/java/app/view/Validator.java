package app.view;

/**
 * Serves as the BaseView type argument of SecurityCodeView. validate returns nothing.
 */
public interface Validator {
    void validate();
}
