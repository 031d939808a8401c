/*
 * Two-argument combiner singletons whose result depends on kind: kinds 0 and 2 return the first
 * argument, and kind 1 passes the first argument to StringOps.throwIfNotNull and returns null.
 */
package coroutines;

import app.dict.loader.StringOps;
import function.BiMapper;
import kotlin.jvm.internal.Lambda;

public final class SelectorFunction extends Lambda implements BiMapper
{
	public static final SelectorFunction first = new SelectorFunction( 2, 0 );
	public static final SelectorFunction second = new SelectorFunction( 2, 1 );
	public static final SelectorFunction third = new SelectorFunction( 2, 2 );

	public final int kind;

	public SelectorFunction(int paramInt1, int paramInt2)
	{
		// paramInt1 is passed to Lambda as the arity, and all three instances use 2.
		super( paramInt1 );
		this.kind = paramInt2;
	}

	@Override
	public final Object combine(Object paramObject1, Object paramObject2)
	{
		switch ( this.kind )
		{
		case 0:
			return paramObject1;
		case 1:
			StringOps.throwIfNotNull( paramObject1 );
			return  null;
		}
		return paramObject1;
	}
}
