package types;

import adapter.NullSafeFactory;
import adapter.ProxyType;
import adapter.ValueFactory;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Holder of shared adapter and factory instances. It is abstract and has only static fields, so it
 * is used through its fields and never instantiated itself. Every initializer builds new objects
 * and reads no other field here, so the order of the fields does not affect what they hold.
 */
public abstract class TypeAdapters {
    /**
     * Class, BitSet, AtomicInteger, AtomicBoolean, AtomicIntegerArray and Currency wrap their
     * factory in a NullSafeFactory. String, StringBuilder, StringBuffer, URL, URI, InetAddress,
     * UUID, Locale and ProxyType pass their ValueFactory unwrapped.
     */
    public static final MultiRecall classAdapter =
            new MultiRecall(Class.class, new NullSafeFactory(new ValueFactory(13), 2), 0);

    public static final MultiRecall bitSetAdapter =
            new MultiRecall(BitSet.class, new NullSafeFactory(new ValueFactory(23), 2), 0);

    public static final ValueFactory objectFactory = new ValueFactory(25);

    /**
     * Each PrimitiveAdapter takes the primitive class together with its boxed class, for example
     * boolean.class with Boolean.class.
     */
    public static final PrimitiveAdapter booleanAdapter =
            new PrimitiveAdapter(boolean.class, Boolean.class, new ValueFactory(24));

    public static final PrimitiveAdapter byteAdapter =
            new PrimitiveAdapter(byte.class, Byte.class, new ValueFactory(26));

    public static final PrimitiveAdapter shortAdapter =
            new PrimitiveAdapter(short.class, Short.class, new ValueFactory(27));

    public static final PrimitiveAdapter intAdapter =
            new PrimitiveAdapter(int.class, Integer.class, new ValueFactory(28));

    /**
     * The two atomic scalar types use AtomicValueFactory, while AtomicIntegerArray uses a plain
     * ValueFactory.
     */
    public static final MultiRecall atomicIntegerAdapter =
            new MultiRecall(AtomicInteger.class, new NullSafeFactory(new AtomicValueFactory(1), 2), 0);

    public static final MultiRecall atomicBooleanAdapter =
            new MultiRecall(AtomicBoolean.class, new NullSafeFactory(new AtomicValueFactory(0), 2), 0);

    public static final MultiRecall atomicIntegerArrayAdapter =
            new MultiRecall(AtomicIntegerArray.class, new NullSafeFactory(new ValueFactory(3), 2), 0);

    public static final ValueFactory numberFactory = new ValueFactory(4);

    public static final PrimitiveAdapter characterAdapter =
            new PrimitiveAdapter(char.class, Character.class, new ValueFactory(7));

    public static final ValueFactory floatFactory = new ValueFactory(9);

    public static final ValueFactory doubleFactory = new ValueFactory(10);

    public static final ValueFactory bigIntegerFactory = new ValueFactory(11);

    public static final MultiRecall stringAdapter = new MultiRecall(String.class, new ValueFactory(8), 0);

    public static final MultiRecall stringBuilderAdapter =
            new MultiRecall(StringBuilder.class, new ValueFactory(12), 0);

    public static final MultiRecall stringBufferAdapter =
            new MultiRecall(StringBuffer.class, new ValueFactory(14), 0);

    public static final MultiRecall urlAdapter = new MultiRecall(URL.class, new ValueFactory(15), 0);

    public static final MultiRecall uriAdapter = new MultiRecall(URI.class, new ValueFactory(16), 0);

    public static final MultiRecall inetAddressAdapter =
            new MultiRecall(InetAddress.class, new ValueFactory(17), 1);

    public static final MultiRecall uuidAdapter = new MultiRecall(UUID.class, new ValueFactory(18), 0);

    public static final MultiRecall currencyAdapter =
            new MultiRecall(Currency.class, new NullSafeFactory(new ValueFactory(19), 2), 0);

    public static final CalendarAdapter calendarAdapter = new CalendarAdapter(2, new ValueFactory(20));

    public static final MultiRecall localeAdapter = new MultiRecall(Locale.class, new ValueFactory(21), 0);

    public static final MultiRecall proxyAdapter = new MultiRecall(ProxyType.class, new ValueFactory(22), 1);

    public static final DictFormatAdapter dictFormat = new DictFormatAdapter(2);
}
