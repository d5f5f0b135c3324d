// Stand-in for the Facebook sign-in SDK (com.facebook): the phone played here has no Facebook account; the activity results handed to the login flow.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
