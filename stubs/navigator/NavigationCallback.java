// Stand-in for the ARouter library (Alibaba) under another of the app's names for its NavigationCallback: the same callback as callback.ActionCallback, its steps named start, stop, finish, cancel.
package navigator;

import callback.ActionCallback;

public interface NavigationCallback extends ActionCallback {
}
