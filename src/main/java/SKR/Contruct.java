/*
 * Groups three strings for a seller, a user and a product, set by the single constructor.
 */
package SKR;

public class Contruct
{
   String Seller="";
   String User="";
   String Product="";
   public Contruct(String Seller, String User,
                   String Product)
   {
      this.Seller=Seller;
      this.Product=Product;
      this.User=User;
   }
}
