/*
 * Abstract ConstraintLayout that also declares NestedScrollingParent3, leaving the nested-scroll
 * callbacks to subclasses; DEFAULT_VALUE is set to 0 in a static block.
 */
package app.widget;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.view.NestedScrollingParent3;

public abstract class BaseConstraintWidget extends ConstraintLayout implements NestedScrollingParent3 {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    protected BaseConstraintWidget() {
        super(null, null);
    }
}
