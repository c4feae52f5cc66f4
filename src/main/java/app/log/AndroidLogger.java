package app.log;

import android.util.Log;

/**
 * This Class is used to generate Logs
 */

public class AndroidLogger implements Logger {

    /**
     * Passes on what Log.d returns, the number of bytes written.
     */
    @Override
    public int debug(String tag, String message) {
        return Log.d(tag, message);
    }

    @Override
    public int info(String tag, String message) {
        return Log.i(tag, message);
    }

}
