/*
 * Receives the result Bundle a handled command produces, keyed by command name.
 */
package callback;

import android.os.Bundle;

public interface CommandCallback {
    void sendResult(String commandName, Bundle result);
}
