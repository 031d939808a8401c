package app.search.model;

/**
 * What the entities of a query segment amount to: dates, places (with or without a special
 * label), both, or something else.
 */
public enum DateLocationType {
    NOT_ONLY_DATE_AND_LOCATION,
    ONLY_DATE,
    ONLY_LOCATION,
    ONLY_LOCATION_SPECIAL_LABEL,
    DATE_AND_LOCATION,
    DATE_AND_LOCATION_SPECIAL_LABEL
}
