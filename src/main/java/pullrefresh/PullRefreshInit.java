package pullrefresh;

import android.app.Application;
import android.widget.ProgressBar;

import com.lc.lf.api.init.BaseInit;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

/**
 * The pull-to-refresh layouts' header, set once when the application is created: the layout's
 * library has no header of its own, and without one a pull falls back to rest without refreshing.
 */
public class PullRefreshInit extends BaseInit {
    @Override
    public boolean doInit(Application application) {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshHeaderWrapper(new ProgressBar(context)));
        return true;
    }
}
