// Not a library class: the small pieces shared by the stand-ins in stubs/ (network state, the
// application context, posting to the main thread).
package standin;

import android.app.AppGlobals;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

public final class StandIns {

    private StandIns() {
    }

    /** The application, for stand-ins whose callers pass no Context. */
    public static Context app() {
        return AppGlobals.getInitialApplication();
    }

    /** True when the active network uses Wi-Fi, cellular or Ethernet. */
    public static boolean online(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /** Runs the callback later on the main thread, never inside the caller's call. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
