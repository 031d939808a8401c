/*
 * Adapts an IAndesSqliteAbility to the ISqliteAbility interface: field descriptions from the
 * delegate are rebuilt as SqlPart objects, raw SQL queries pass straight through, and the ability
 * type is fixed at 3. asyncCall and call use ISqliteAbility's default implementations on this
 * wrapper rather than the delegate.
 */
package app.ability;

import android.database.Cursor;
import android.os.Bundle;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.search.kit.api.ability.IAndesSqliteAbility;
import com.oplus.andes.search.kit.api.data.AndesSQLiteFieldInfo;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;

import app.search.model.SqlPart;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SqliteAbilityWrapper implements ISqliteAbility {
   public final IAndesSqliteAbility delegate;

   public SqliteAbilityWrapper(IAndesSqliteAbility delegate) {
      this.delegate = delegate;
   }

   public final void asyncCall(String command, Bundle bundle, IAbilityCallback callback) {
      ISqliteAbility.DefaultImpls.asyncCall(this, command, bundle, callback);
   }

   public final Bundle call(String command, Bundle bundle) {
      return ISqliteAbility.DefaultImpls.call(this, command, bundle);
   }

   @Override
   public final int getAbilityType() {
      return 3;
   }

   // Converts each field description of the wrapped ability into a SqlPart.
   @Override
   public final LinkedHashMap getFieldInfoMap() {
      // A new LinkedHashMap is built on every call and keeps the delegate's key iteration order;
      // changes to the returned map are not written back to the delegate.
      LinkedHashMap map = new LinkedHashMap<>();
      for (Map.Entry entry : (Set<Map.Entry>) (Set) this.delegate.getFieldInfoMap().entrySet()) {
         AndesSQLiteFieldInfo info = (AndesSQLiteFieldInfo) entry.getValue();
         SqlPart part;
         // A non-null single where field wins: it goes to the five-argument constructor and the
         // where field list is not read. Otherwise a no-argument SqlPart gets the list plus the
         // other four values assigned field by field.
         if (info.getWhereField() != null) {
            info.getJoinEntityType();
            String joinTableName = info.getJoinTableName();
            String whereField = info.getWhereField();
            boolean fromLocalMedia = info.isFromLocalMedia();
            String joinRightField = info.getJoinRightField();
            String joinLeftField = info.getJoinLeftField();
            info.getClause();
            part = new SqlPart(joinTableName, whereField, fromLocalMedia, joinRightField, joinLeftField);
         } else {
            info.getJoinEntityType();
            String joinTableName = info.getJoinTableName();
            List whereFieldList = info.getWhereFieldList();
            boolean fromLocalMedia = info.isFromLocalMedia();
            String joinRightField = info.getJoinRightField();
            String joinLeftField = info.getJoinLeftField();
            info.getClause();
            part = new SqlPart();
            part.joinTableName = joinTableName;
            part.whereFieldList = whereFieldList;
            part.fromLocalMedia = fromLocalMedia;
            part.joinRightField = joinRightField;
            part.joinLeftField = joinLeftField;
         }
         map.put(entry.getKey(), part);
      }
      return map;
   }

   @Override
   public final Cursor queryBySqlString(String sql) {
      // Returns the delegate's cursor as is; this wrapper never closes it, so closing falls to the
      // caller.
      return this.delegate.queryBySqlString(sql);
   }
}
