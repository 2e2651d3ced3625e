package mediarouting;

import android.content.Context;
import android.os.Looper;

/** Entry point of the media router; all routers of a process share one GlobalRouter. */
public final class Router {
    private static GlobalRouter globalRouter;

    public final Context context;

    private Router(Context context) {
        this.context = context;
    }

    /** Creates the shared GlobalRouter on first use. Main thread only. */
    public static Router getInstance(Context context) {
        checkCallingThread();
        if (globalRouter == null) {
            globalRouter = new GlobalRouter(context.getApplicationContext());
        }
        return new Router(context);
    }

    public static void checkCallingThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("The media router service must only be accessed on the application's main thread.");
        }
    }

    public static GlobalRouter getGlobalRouter() {
        if (globalRouter == null) {
            throw new IllegalStateException("getGlobalRouter() must be called after getInstance()");
        }
        return globalRouter;
    }
}
