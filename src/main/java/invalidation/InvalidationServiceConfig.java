package invalidation;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import storage.DmpDatabaseManager;

public final class InvalidationServiceConfig
{
  public final Context context;
  public final DmpDatabaseManager config;
  public final List pending;
  public final List failed;
  public final ArrayList entries;
  public final int flags;
  public final Intent intent;
  // Registered migrations by start version, each a TreeMap of end version to migration. The kit
  // registers none.
  public final HashMap migrations = new HashMap();

  /**
   * The name is ignored, the entries list is stored as given, and pending and failed are
   * always immutable empty lists.
   */
  public InvalidationServiceConfig(Context paramContext, String paramName, DmpDatabaseManager paramDmpDatabaseManager, ArrayList paramArrayList, int paramInt, Intent paramIntent)
  {
    this.context = paramContext;
    this.config = paramDmpDatabaseManager;
    this.entries = paramArrayList;
    this.flags = paramInt;
    this.intent = paramIntent;
    this.pending = Collections.emptyList();
    this.failed = Collections.emptyList();
  }
}
