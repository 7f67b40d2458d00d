/*
 * Stand-in for jnotify's JNotifyException (jnotify's native library is not served; see stubs/jnotify).
 */
package net.contentobjects.jnotify;

import java.io.IOException;

/** A folder could not be watched or unwatched. */
public class JNotifyException extends IOException {
    private static final long serialVersionUID = 1L;

    public JNotifyException(String message) {
        super(message);
    }
}
