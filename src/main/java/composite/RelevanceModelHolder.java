package composite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * The relevance models read from the files under relevance_modal, loaded once per process by the
 * first MultiRecallEngine (loaded claims the load).
 */
public final class RelevanceModelHolder {
    public static final Object instanceAccessor = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, RelevanceModelHolder::new);

    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public final List<RelevanceModel> models = new ArrayList<>();
}
