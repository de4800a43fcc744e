/*
 * Holds a key, value and hash of separate generic types; serializing needs all three serializable.
 */
package SKR;

import java.io.Serializable;

public class KeyValue<A,B,C> implements Serializable
{
   private static final long serialVersionUID = 1L;
   public A key;
   public B value;
   public C hash;
   public KeyValue(A Key,B Value, C Hash)
   {
      key=Key;
      value=Value;
      hash=Hash;
   }
}
