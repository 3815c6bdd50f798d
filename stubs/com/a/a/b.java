// Permission helper library (stand-in, own code): the answer to a permission request.
package com.a.a;

public interface b {
    /** Every permission asked for is granted. */
    void a();

    /** The named permission was denied. */
    void a(String deniedPermission);
}
