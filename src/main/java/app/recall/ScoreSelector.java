package app.recall;

/**
 * Kind 0 maps a triple to its negated score, and any other kind maps it to its first element.
 */
public final class ScoreSelector extends y1.i_2 implements x1.l_2 {
    public static final ScoreSelector NEGATED_SCORE = new ScoreSelector(1, 0);
    public static final ScoreSelector ID_SELECTOR = new ScoreSelector(1, 1);
    public final int kind;

    public ScoreSelector(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object e(Object obj) {
        switch (this.kind) {
            case 0:
                k1.h_2 triple = (k1.h_2) obj;
                // Negating makes ascending order put the highest score first. Field b must hold a
                // Float or the cast throws.
                return Float.valueOf(-((Float) triple.b).floatValue());
            default:
                k1.h_2 triple2 = (k1.h_2) obj;
                return triple2.a;
        }
    }
}
