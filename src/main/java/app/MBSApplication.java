package app;

import android.app.Application;
import android.content.Context;

import com.lc.base.ActivityLifecycleManager;
import com.lc.lf.api.init.InitManager;
import com.lc.lf.api.init.InitPeriod;

import app.config5.AppConfigProvider;
import app.di.KoinStarter;
import appcontext.AppContextHolder;
import melrinix.FunctionConfigManager;
import router.Router;
import toast.ToastUtils;

/**
 * The application: holds the app context, follows the open activities, loads the routes, starts Koin and runs the modules' start-up work
 * for the application period. The splash and main screens run the later periods.
 */
public class MBSApplication extends Application {

    public static Context getAppContext() {
        return AppContextHolder.getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        AppConfigProvider.init(this);
        FunctionConfigManager.init(this);
        ToastUtils.init(this);
        registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
        Router.init(this);
        KoinStarter.start(this);
        InitManager.getInstance().init(this, InitPeriod.APPLICATION);
    }
}
