package combine;

import java.util.ArrayList;

import app.rules.ConditionRule;

/**
 * A run of consecutive term positions whose concatenated terms are the key of rule.
 */
public final class NerCandidate {
    public final ArrayList<Integer> positions;
    public final ConditionRule rule;

    public NerCandidate(ArrayList<Integer> positions, ConditionRule rule) {
        this.positions = positions;
        this.rule = rule;
    }
}
