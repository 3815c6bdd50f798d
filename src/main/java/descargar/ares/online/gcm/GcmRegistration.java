/*
 * Fetches a push token for the stored sender id on a new thread and reports it, or the exception's
 * message, to a GcmCallback on the main thread. runInBackground is the shared runner that
 * PushServerClient also uses.
 */
package descargar.ares.online.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;

import java.util.concurrent.Callable;

/**
 * Asks Google's push registration for a token for the stored sender id.
 */
public class GcmRegistration {
    private final Context context;

    private GcmRegistration(Context context) {
        // Keeps the application context, so the background thread holds no activity.
        this.context = context.getApplicationContext();
    }

    public static GcmRegistration getInstance(Context context) {
        return new GcmRegistration(context);
    }

    public void register(GcmCallback callback) {
        runInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // getToken blocks on the network, which is why it runs through runInBackground.
                return InstanceID.getInstance(context).getToken(GcmPreferences.getSenderId(context), "GCM");
            }
        }, callback);
    }

    /**
     * Runs the task off the main thread and hands its result, or its error, to the callback on the
     * main thread.
     */
    static void runInBackground(final Callable<String> task, final GcmCallback callback) {
        // Posting through a main-looper handler is what puts both callbacks on the main thread.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = task.call();
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into "null", so onFailure always
                            // gets text.
                            callback.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
