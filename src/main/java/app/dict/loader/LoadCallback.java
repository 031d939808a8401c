/*
 * Receives loader outcomes: onResult with a state code and payload, onError with no details.
 */
package app.dict.loader;

import java.io.Serializable;

public interface LoadCallback {
    void onResult(int state, Serializable payload);

    void onError();
}
