/*
 * Resolves the Main coroutine dispatcher once, when the class is initialized, and keeps it in
 * mainDispatcher. The static block builds a one-element list of factories, picks the factory with
 * the highest load priority, fails if there is none, and then wraps the main thread's Looper in a
 * HandlerContext. Any exception in the block fails class initialization, so every later use of the
 * class fails as well.
 */
package coroutines;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import app.sequence.ModalSequence;
import app.sequence.SequenceUtils;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.android.HandlerDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.internal.SystemPropsKt;

public abstract class MainDispatcherLoader {
    public static final HandlerDispatcher mainDispatcher;

    static {
        // Reading the processor count initializes SystemPropsKt first.
        int count = SystemPropsKt.getAVAILABLE_PROCESSORS();
        Object object = null;
        String str = null;
        try {
            str = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException securityException) {
        }
        if (str != null) {
            Boolean.parseBoolean(str);
        }
        Iterator iterator;
        try {
            // The factory list is fixed to a single AndroidDispatcherFactory, and any failure
            // while building it is rethrown as ServiceConfigurationError.
            iterator = Arrays.asList(new AndroidDispatcherFactory()).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
        ModalSequence modalSequence = new ModalSequence(1, iterator);
        // constrainOnce allows the sequence to be iterated only once, so it is copied into a list
        // before the priority scan.
        Iterator factories = SequenceUtils.toList(SequencesKt.constrainOnce(modalSequence)).iterator();
        // Pick the factory with the highest load priority.
        if (factories.hasNext()) {
            object = factories.next();
            if (factories.hasNext()) {
                int priority = ((MainDispatcherFactory) object).getLoadPriority();
                do {
                    Object element = factories.next();
                    int elementPriority = ((MainDispatcherFactory) element).getLoadPriority();
                    // The comparison is strict, so on equal priority the earliest factory is kept.
                    if (priority < elementPriority) {
                        object = element;
                        priority = elementPriority;
                    }
                } while (factories.hasNext());
            }
        }
        MainDispatcherFactory mainDispatcherFactory = (MainDispatcherFactory) object;
        // object stays null only when the factory list is empty.
        if (mainDispatcherFactory == null) {
            throw new IllegalStateException(
                    "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        HandlerDispatcher handler;
        try {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper == null) {
                throw new IllegalStateException("The main looper is not available");
            }
            // The handler is created on the main looper with async set to true, and the context is
            // given a null name.
            handler = new HandlerContext(HandlerDispatcherKt.asHandler(mainLooper, true), null);
        } catch (Throwable th) {
            throw th;
        }
        mainDispatcher = handler;
    }
}
