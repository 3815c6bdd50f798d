/*
 * Posts a push token as a form field to the server url kept in GcmPreferences, on a background
 * thread via GcmRegistration.runInBackground. The response body goes to onSuccess. A non-2xx
 * status or any I/O error reaches onFailure on the main thread.
 */
package descargar.ares.online.gcm;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * Sends the GCM token to the push server at the stored url.
 */
public class PushServerClient {
    private final Context context;

    private PushServerClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushServerClient getInstance(Context context) {
        return new PushServerClient(context);
    }

    /**
     * POSTs the token as the form field "token"; a 2xx answer gives onSuccess with its body,
     * anything else onFailure with the status or the error.
     */
    public void sendToken(final String token, GcmCallback callback) {
        GcmRegistration.runInBackground(new Callable<String>() {
            @Override
            public String call() throws IOException {
                // An empty stored url makes the URL constructor throw, which ends up in onFailure.
                HttpURLConnection connection = (HttpURLConnection) new URL(GcmPreferences.getServerUrl(context)).openConnection();
                try {
                    // Enabling output makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    // The token is URL-encoded, so characters such as + or & cannot break the form
                    // body.
                    out.write(("token=" + URLEncoder.encode(token, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    // Reading the status sends the request and waits for the answer.
                    int status = connection.getResponseCode();
                    if (status < 200 || status > 299) {
                        // For example, a 404 answer reaches onFailure as the message "HTTP 404".
                        throw new IOException("HTTP " + status);
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    return body.toString("UTF-8");
                } finally {
                    // Runs on success and on every thrown error, so the connection is released
                    // either way.
                    connection.disconnect();
                }
            }
        }, callback);
    }
}
