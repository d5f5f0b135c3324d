package app.view;

/**
 * Serves as the BaseView type argument of TextView2. validate returns nothing.
 */
public interface Validator {
    void validate();
}
