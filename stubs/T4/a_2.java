// Stand-in for Glide's entry (Glide.with) under the shrunk name the app's copy of Glide gives it; the served Glide does the work.
package T4;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class a_2 {
    public static RequestManager a(Context context) {
        return Glide.with(context);
    }
}
