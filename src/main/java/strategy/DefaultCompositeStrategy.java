package strategy;

/**
 * The compositor for any config value other than 1, 2 and 3; it composes like
 * composite.CompositeStrategy, with flags in place of the kind.
 */
public final class DefaultCompositeStrategy extends composite.CompositeStrategy {

    public DefaultCompositeStrategy(int flags) {
        super(flags);
    }
}
