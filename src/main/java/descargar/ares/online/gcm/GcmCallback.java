/*
 * A pair of callbacks through which background push steps report a result string or an error
 * message.
 */
package descargar.ares.online.gcm;

/**
 * Result of a push registration step, delivered on the main thread.
 */
public interface GcmCallback {
    void onSuccess(String s);

    void onFailure(String s);
}
