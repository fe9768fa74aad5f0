// Stand-in for a plugin that the SDK loads (outside code): it logs each call and answers a
// callback with what it was given.
package plugin;

import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.plugin.IPlugin;

import java.util.Arrays;

public class LogPlugin implements IPlugin {
    public static final String TAG = "plugin.stub";

    @Override
    public void callPlugin(String node, BaseCallBack callBack, Object... args) {
        Log.d(TAG, node + " " + Arrays.deepToString(args));
        if (callBack != null) {
            callBack.onSuccess(args);
        }
    }
}
