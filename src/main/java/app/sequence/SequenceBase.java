package app.sequence;

/**
 * Has no members. It stood for the Kotlin stdlib facade part above SequenceUtils; those parts
 * are package-private in the stdlib, so it has no superclass here.
 */
public abstract class SequenceBase {
}
