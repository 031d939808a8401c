package invalidation;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.search.receiver.QueryResult;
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

  /**
   * The QueryResult is ignored, the entries list is stored as given, and pending and failed are
   * always immutable empty lists.
   */
  public InvalidationServiceConfig(Context paramContext, QueryResult paramQueryResult, DmpDatabaseManager paramDmpDatabaseManager, ArrayList paramArrayList, int paramInt, Intent paramIntent)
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
