package app.repository;

import y1.i_2;

public final class RepositoryLambda extends i_2 {
    // 0 deletes, 1 updates, 2 inserts
    public final int action;
    /**
     * The repository continuations pass their TypedDelegate here.
     */
    public final Object target;

    public RepositoryLambda(int action, Object target) {
        super(3);
        this.action = action;
        this.target = target;
    }
}
