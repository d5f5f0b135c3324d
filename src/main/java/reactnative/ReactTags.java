package reactnative;

import logging.Logger;
import logging.Logger2;

/**
 * Shared log tags. Interface fields are implicitly public static final.
 */
public interface ReactTags {

    Logger2 rnTag = Logger2.withTag("rn");
    Logger rnDispatchTag = Logger2.withTag("rn-dispatch");
}
