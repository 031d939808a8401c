package testsupport;

import com.oplus.andes.search.kit.api.ability.IAndesModelAbility;
import com.oplus.andes.search.kit.api.common.ISearchResults;
import com.oplus.andes.search.kit.api.listener.IErrorListener;
import com.oplus.andes.search.kit.api.listener.IStateChangeListener;

/**
 * A host ML model (ability type 2) of the given model type and threshold: started, data valid,
 * status 0, no ids known, no searchImg results, listeners ignored. Tests give searchImage.
 */
public abstract class StubModel extends StubAbility implements IAndesModelAbility {
    private final int modelType;
    private final float threshold;

    protected StubModel(int modelType, float threshold) {
        super(2);
        this.modelType = modelType;
        this.threshold = threshold;
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }

    @Override
    public Float getThreshold() {
        return threshold;
    }

    @Override
    public int getModelType() {
        return modelType;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public boolean checkIdExist(long id) {
        return false;
    }

    @Override
    public ISearchResults searchImg(String query) {
        return null;
    }

    @Override
    public void setErrorListener(IErrorListener listener) {
    }

    @Override
    public void setStateChangeListener(IStateChangeListener listener) {
    }
}
