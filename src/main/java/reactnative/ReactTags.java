/*
 * Shared logger constants tagged "rn" and "rn-dispatch" for React Native code.
 */
package reactnative;

import logging.Logger;
import logging.NamedLogger;

public interface ReactTags {

    NamedLogger rnTag = NamedLogger.withTag("rn");
    Logger rnDispatchTag = NamedLogger.withTag("rn-dispatch");
}
