package app.sequence;

/**
 * Has no members. It only puts b0.a_2 above SequenceUtils in the class hierarchy.
 */
public abstract class SequenceBase extends b0.a_2 {
}
