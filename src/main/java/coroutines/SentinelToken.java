package coroutines;

import android.text.TextUtils;

import database.SqlProgram;
import database.SqlStatement;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

public final class SentinelToken
   implements SqlProgram, ObjectConstructor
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

   // emoji2 EmojiProcessor.MarkExclusionCallback.getResult; that callback interface is
   // package-private in emoji2, so this and a() implement no interface.
   public Object c() {
      return this;
   }

   /**
    * Always throws JsonIOException with the name, whatever the kind.
    */
   @Override
   public Object construct()
   {

      switch ( this.kind )
      {
      case 2:
         throw new JsonIOException( this.name );
      case 3:
         throw new JsonIOException( this.name );
      default:
         throw new JsonIOException( this.name );
      }
   }

   /**
    * On a match it marks the emoji as excluded, keeping its has-glyph state, and returns false;
    * otherwise it returns true.
    */
   public boolean a( CharSequence paramCharSequence, int paramInt1, int paramInt2, TypefaceEmojiRasterizer paramV )
   {
      if ( TextUtils.equals( paramCharSequence.subSequence( paramInt1, paramInt2 ), this.name ) )
      {
         paramV.setExclusion( true );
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
