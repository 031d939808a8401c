/*
 * Acts as an SQLite query ability that runs SQL remotely: it wraps the statement in a Bundle,
 * sends it through the plugin call stub, and turns the returned parcelable list into a Cursor. The
 * call methods pass through to the IBizAbility defaults.
 */
package sqlite.ability;

import app.classify.Logger;
import app.search.BundleListReader;
import app.search.receiver.CompletionHandler;
import app.search.receiver.QueryLogMessage;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.api.ability.IBizAbility;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;
import com.oplus.andes.search.kit.sdk.utils.CursorUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ConfigLoader implements ISqliteAbility {

    @Override
    public final int getAbilityType() {
        // Fixed ability type 3.
        return 3;
    }

    public final void asyncCall(String appId, Bundle data, IAbilityCallback callback) {
        IBizAbility.DefaultImpls.asyncCall(this, appId, data, callback);
    }

    public final Bundle call(String any, Bundle data) {
        return IBizAbility.DefaultImpls.call(this, any, data);
    }

    @Override
    public final LinkedHashMap getFieldInfoMap() {
        // Returns a new, empty map on each call, so no field metadata is declared.
        return new LinkedHashMap();
    }

    @Override
    public final Cursor queryBySqlString(String sqlString) {
        CompletionHandler pluginCallHandler = CompletionHandler.FALLBACK_HELPER.getInstance();
        // The log message is wrapped in QueryLogMessage, so it is only built if the logger
        // evaluates it.
        Logger.logLazyDebug("PluginCallHandler", new QueryLogMessage(sqlString, 2));

        Bundle bundle = new Bundle();
        // The method key and the SQL are the only two entries the stub receives.
        bundle.putString("key_method", "key_method_execute_sql");
        bundle.putString("param_execute_sql", sqlString);
        IAndesIxleLor.IStub stub = pluginCallHandler.stub;
        Bundle result;
        // A missing stub leaves the result null, and the conversion then gets a null list.
        if (stub != null) {
            result = stub.call(bundle);
        } else {
            result = null;
        }
        ArrayList list;
        if (result == null) {
            list = null;
        } else if (Build.VERSION.SDK_INT >= 33) {
            list = BundleListReader.getExecuteSqlResultList(result);
        } else {
            list = result.getParcelableArrayList("param_execute_sql_result");
        }
        return CursorUtil.convertToCursor(list);
    }

}
