package app.base;

import app.sql.SqlUtils;

/**
 * Adds no members of its own; everything it offers is inherited from SqlUtils.
 */
public final class AppHelper extends SqlUtils {

}
