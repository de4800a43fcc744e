/*
 * Generic key-value pair; it serializes only if both stored objects are serializable.
 */
package SKR;

import java.io.Serializable;

public class Key<A,B> implements Serializable
{
   private static final long serialVersionUID = 1L;
   public A key;
   public B value;
   public Key(A Key,B Value)
   {
      key=Key;
      value=Value;
   }
}
