package mellatix.tango.newca.view;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Dateiname: MailServer.java<br />
 * Description: E-Mail-Versand-Servere Schnittstelle. <br />
 */
public interface MailServer extends Remote {

  /**
    * Create and send a mail
    *
    * @param sender sender's name
    * @param senderAdr sender's address
    * @param toRcpts to recipients
    * @param ccRcpts cc recipients
    * @param subject subject
    * @param message message
    */
  public void sendEMail(String sender, String senderAdr, Vector toRcpts, Vector ccRcpts,
                        String subject, String message) throws RemoteException;

  /**
    * Create and send a mail with an attachment
    */
  public void sendEMail(String sender, String senderAdr, Vector toRcpts, Vector ccRcpts,
                        String subject, String message, byte[] attachment,
                        String contentType, String fileName) throws RemoteException;
}
