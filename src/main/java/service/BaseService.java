package service;

import android.content.Context;

/**
 * A service of a module, set up once with the app context.
 */
public interface BaseService {
    void init(Context context);
}
