/*
 * Carries an action code and a target object for batch callbacks; super(3) declares it a
 * three-argument function.
 */
package app.repository;

import kotlin.jvm.internal.Lambda;

public final class RepositoryLambda extends Lambda {
    // 0 deletes, 1 updates, 2 inserts
    public final int action;
    public final Object target;

    public RepositoryLambda(int action, Object target) {
        super(3);
        this.action = action;
        this.target = target;
    }
}
