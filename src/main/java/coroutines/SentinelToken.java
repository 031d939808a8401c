package coroutines;

import android.text.TextUtils;

import database.SqlProgram;
import database.SqlStatement;
import errors.TokenException;
import supply.ValueSource;

public final class SentinelToken
   implements SqlProgram, ValueSource, androidx.emoji2.text.n_2
{
   public final String name;
   public final int kind;

   /**
    * The name is fixed SQL, so there is nothing to bind.
    */
   @Override
   public void bindTo(SqlStatement statement) {
   }

   @Override
   public String getSql() {
      return this.name;
   }

   @Override
   public Object c() {
      return this;
   }

   /**
    * Always throws TokenException with the name, whatever the kind.
    */
   @Override
   public Object fail()
   {

      switch ( this.kind )
      {
      case 2:
         throw new TokenException( this.name );
      case 3:
         throw new TokenException( this.name );
      default:
         throw new TokenException( this.name );
      }
   }

   /**
    * On a match it keeps the low two bits of c, sets the bit of value 4 and returns false;
    * otherwise it returns true.
    */
   @Override
   public boolean a( CharSequence paramCharSequence, int paramInt1, int paramInt2, androidx.emoji2.text.v paramV )
   {
      if ( TextUtils.equals( paramCharSequence.subSequence( paramInt1, paramInt2 ), this.name ) )
      {
         paramV.c = ( ( paramV.c & 0x3 ) | 0x4 );
         return  false;
      }
      return  true;
   }

   public SentinelToken(String name, int ordinal) {
      this.kind = ordinal;
      this.name = name;
   }

   @Override
   public String toString() {
      // Kind 0 prints as the name in angle brackets, e.g. <REMOVE_FROZEN>.
      switch (this.kind) {
         case 0:
            StringBuilder builder = new StringBuilder();
            builder.append('<');
            builder.append(this.name);
            builder.append('>');
            return builder.toString();
         default:
            return super.toString();
      }
   }
}
