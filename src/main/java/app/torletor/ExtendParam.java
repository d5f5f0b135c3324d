package app.torletor;

import java.io.Serializable;

/**
 * The parameters a page hands to the React Native view it loads (sent to the module as JSON).
 */
public class ExtendParam implements Serializable {
}
