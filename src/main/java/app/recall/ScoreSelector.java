package app.recall;

import function.Mapper;
import kotlin.Triple;
import kotlin.jvm.internal.Lambda;

/**
 * Kind 0 maps a triple to its negated score, and any other kind maps it to its first element.
 */
public final class ScoreSelector extends Lambda implements Mapper {
    public static final ScoreSelector NEGATED_SCORE = new ScoreSelector(1, 0);
    public static final ScoreSelector ID_SELECTOR = new ScoreSelector(1, 1);
    public final int kind;

    public ScoreSelector(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object map(Object obj) {
        switch (this.kind) {
            case 0:
                Triple triple = (Triple) obj;
                // Negating makes ascending order put the highest score first. The second element must hold a
                // Float or the cast throws.
                return Float.valueOf(-((Float) triple.getSecond()).floatValue());
            default:
                Triple triple2 = (Triple) obj;
                return triple2.getFirst();
        }
    }
}
