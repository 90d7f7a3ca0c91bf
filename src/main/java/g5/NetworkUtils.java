package g5;

import android.content.Context;

import com.callazo.novel.util.NetworkStatusChecker;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return new NetworkStatusChecker(context).isNetworkConnected();
    }
}
