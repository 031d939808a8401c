/*
 * Single-method contract: getOpenHelper returns a Database.
 */
package invalidation;

import database.Database;

public abstract interface OpenHelperProvider
{
  public abstract Database getOpenHelper();
}
