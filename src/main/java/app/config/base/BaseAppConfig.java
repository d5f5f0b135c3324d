package app.config.base;

/**
 * One section of the OEM configuration (app, function or server) as its parser filled it; each
 * section's subclass holds its values.
 */
public abstract class BaseAppConfig {
}
