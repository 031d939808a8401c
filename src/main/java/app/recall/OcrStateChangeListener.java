/*
 * Accepts engine state-change notifications and ignores them, because the handler body is empty.
 */
package app.recall;

import com.oplus.andes.search.kit.api.listener.IStateChangeListener;

public final class OcrStateChangeListener implements IStateChangeListener {
    @Override
    public final void onChangeState(int state) {
    }
}
