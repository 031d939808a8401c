/*
 * Receives state-change callbacks from the search kit and writes each state code to the debug log
 * under the MultiModalEngineProxy tag; it changes nothing else.
 */
package app.recall;

import app.classify.Logger;
import com.oplus.andes.search.kit.api.listener.IStateChangeListener;

/**
 * SDK服务状态回调
 */
public final class StateChangeListener implements IStateChangeListener {
    public final MultiModalEngineProxy engine;

    public StateChangeListener(MultiModalEngineProxy engine) {
        this.engine = engine;
    }

    /**
     * 服务状态改变通知
     *
     * @param state 状态码
     */
    @Override
    public final void onChangeState(int state) {
        Logger.logDebug("MultiModalEngineProxy", "onChangeState:" + state);
    }
}
