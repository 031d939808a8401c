/*
 * Receives one anti-spam audit result, stores pass or fail in the query's isValid flag, and counts
 * down its latch on success and on error.
 */
package app.recall;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.listener.IAbilityCallback;

import app.classify.Logger;
import app.search.model.QueryParseData;

public final class SpamAuditCallback implements IAbilityCallback {
    public final QueryParseData antiSpamState;
    public final long startTime;

    public SpamAuditCallback(QueryParseData data, long start) {
        this.antiSpamState = data;
        this.startTime = start;
    }

    @Override
    public final void onError(Bundle result) {
        // On error isValid is left as it was, but the latch still counts down, so a waiting thread
        // is not kept waiting.
        antiSpamState.parseLatch.countDown();
    }

    @Override
    public final void onSuccess(Bundle result) {
        // A missing key reads as false, so the audit then counts as failed.
        boolean isPass = result.getBoolean("param_antispam_data", false);
        antiSpamState.isValid.set(isPass);
        Logger.logInfo("SpamAbility", "[onSuccess] costTime:" + (System.currentTimeMillis() - startTime) +
                ", audit pass:" + isPass);
        antiSpamState.parseLatch.countDown();
    }
}
