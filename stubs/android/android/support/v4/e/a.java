/*
 * Stand-in for the support library's AsyncTask helper, under the name this app links against:
 * runs a task on the platform's thread pool, so it runs beside other tasks.
 */
package android.support.v4.e;

import android.os.AsyncTask;

public class a {
    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> a(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
