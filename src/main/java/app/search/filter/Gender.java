package app.search.filter;

/**
 * The gender a two-person query asks for. The scene filter maps the ordinal to the label it
 * removes, so the order matters.
 */
public enum Gender {
    MALE,
    FEMALE
}
