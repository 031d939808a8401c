package app.rules;

import java.util.List;

/**
 * One line of RuleTable: the combined entity string, all of the line's conditions in key order,
 * the alternatives of its rule expression, and whether namesake types the rule does not declare
 * are kept.
 */
public final class ConditionRule {
    public final String entityStr;
    public final ConditionValues conditions;
    public final List<ConditionValues> valueSets;
    public final boolean namesake;

    public ConditionRule(String entityStr, ConditionValues conditions, List<ConditionValues> valueSets, boolean namesake) {
        this.entityStr = entityStr;
        this.conditions = conditions;
        this.valueSets = valueSets;
        this.namesake = namesake;
    }

    @Override
    public final String toString() {
        return "ConditionRule(entityStr=" + entityStr + ", conditions=" + conditions + ", valueSets=" + valueSets + ", namesake=" + namesake + ")";
    }
}
