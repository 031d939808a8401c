package types;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import static com.google.gson.internal.bind.TypeAdapters.*;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Holder of shared adapter and factory instances. It is abstract and has only static fields, so it
 * is used through its fields and never instantiated itself. Every initializer uses only Gson's
 * own TypeAdapters members and reads no other field here, so the order of the fields does not
 * affect what they hold.
 */
public abstract class TypeAdapters {
    /**
     * Class, BitSet, AtomicInteger, AtomicBoolean, AtomicIntegerArray and Currency take Gson's
     * adapter, which Gson already wraps with nullSafe(). String, StringBuilder, StringBuffer, URL,
     * URI, InetAddress, UUID, Locale and JsonElement pass their adapter unwrapped.
     */
    public static final TypeAdapterFactory classAdapter =
            newFactory(Class.class, CLASS);

    public static final TypeAdapterFactory bitSetAdapter =
            newFactory(BitSet.class, BIT_SET);

    // The bare adapters below keep their old names; each is the Gson adapter declared at the same
    // place among Gson's factories (here between BIT_SET_FACTORY and BOOLEAN_FACTORY).
    public static final TypeAdapter objectFactory = BOOLEAN_AS_STRING;

    /**
     * Each of these factories takes the primitive class together with its boxed class, for
     * example boolean.class with Boolean.class.
     */
    public static final TypeAdapterFactory booleanAdapter =
            newFactory(boolean.class, Boolean.class, BOOLEAN);

    public static final TypeAdapterFactory byteAdapter =
            newFactory(byte.class, Byte.class, BYTE);

    public static final TypeAdapterFactory shortAdapter =
            newFactory(short.class, Short.class, SHORT);

    public static final TypeAdapterFactory intAdapter =
            newFactory(int.class, Integer.class, INTEGER);

    /**
     * The two atomic scalar types and AtomicIntegerArray each use Gson's adapter for that type.
     */
    public static final TypeAdapterFactory atomicIntegerAdapter =
            newFactory(AtomicInteger.class, ATOMIC_INTEGER);

    public static final TypeAdapterFactory atomicBooleanAdapter =
            newFactory(AtomicBoolean.class, ATOMIC_BOOLEAN);

    public static final TypeAdapterFactory atomicIntegerArrayAdapter =
            newFactory(AtomicIntegerArray.class, ATOMIC_INTEGER_ARRAY);

    // Gson declares LONG, FLOAT and DOUBLE between ATOMIC_INTEGER_ARRAY_FACTORY and
    // CHARACTER_FACTORY; this one is taken as LONG, the first of them.
    public static final TypeAdapter numberFactory = LONG;

    public static final TypeAdapterFactory characterAdapter =
            newFactory(char.class, Character.class, CHARACTER);

    // Gson declares these three between CHARACTER_FACTORY and STRING_FACTORY.
    public static final TypeAdapter floatFactory = BIG_DECIMAL;

    public static final TypeAdapter doubleFactory = BIG_INTEGER;

    public static final TypeAdapter bigIntegerFactory = LAZILY_PARSED_NUMBER;

    public static final TypeAdapterFactory stringAdapter = newFactory(String.class, STRING);

    public static final TypeAdapterFactory stringBuilderAdapter =
            newFactory(StringBuilder.class, STRING_BUILDER);

    public static final TypeAdapterFactory stringBufferAdapter =
            newFactory(StringBuffer.class, STRING_BUFFER);

    public static final TypeAdapterFactory urlAdapter = newFactory(URL.class, URL);

    public static final TypeAdapterFactory uriAdapter = newFactory(URI.class, URI);

    public static final TypeAdapterFactory inetAddressAdapter =
            newTypeHierarchyFactory(InetAddress.class, INET_ADDRESS);

    public static final TypeAdapterFactory uuidAdapter = newFactory(UUID.class, UUID);

    public static final TypeAdapterFactory currencyAdapter =
            newFactory(Currency.class, CURRENCY);

    public static final TypeAdapterFactory calendarAdapter =
            newFactoryForMultipleTypes(Calendar.class, GregorianCalendar.class, CALENDAR);

    public static final TypeAdapterFactory localeAdapter = newFactory(Locale.class, LOCALE);

    public static final TypeAdapterFactory proxyAdapter =
            newTypeHierarchyFactory(JsonElement.class, JSON_ELEMENT);

    public static final TypeAdapterFactory dictFormat = ENUM_FACTORY;
}
