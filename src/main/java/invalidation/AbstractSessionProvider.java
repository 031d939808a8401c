/*
 * Abstract base that joins Database and OpenHelperProvider and adds no members.
 */
package invalidation;

import database.Database;

public abstract class AbstractSessionProvider
  implements Database, OpenHelperProvider
{
}
