/*
 * Listens on TCP port 203 and starts one ServerPross thread per accepted connection.
 */
package SKR;

import java.net.ServerSocket;
import java.net.Socket;

class Server implements Runnable
{
   @Override
   public void run()
   {
      try
      {
         ServerSocket ser=new ServerSocket(203);
         while(true)
         {
            Socket socket=ser.accept();
            new Thread(new ServerPross(socket)).start();
         }
      }
      catch (Exception e)
      {
         // A failure to bind or accept ends run, so no further connections are served.
         return;
      }
   }
}
