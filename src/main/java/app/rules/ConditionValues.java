package app.rules;

import java.util.ArrayList;

/**
 * One alternative of a condition rule: entity type codes and their values, index-aligned.
 */
public final class ConditionValues {
    public final ArrayList<Integer> types;
    public final ArrayList<String> values;

    public ConditionValues(ArrayList<Integer> types, ArrayList<String> values) {
        this.types = types;
        this.values = values;
    }

    @Override
    public final String toString() {
        return "ConditionValues(types=" + types + ", values=" + values + ")";
    }
}
