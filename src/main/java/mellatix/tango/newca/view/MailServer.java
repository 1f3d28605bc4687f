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
    * @param from from
    * @param to to
    * @param cc cc
    * @param bcc bcc
    * @param subject subject
    * @param message message
    */
  public void sendEMail(String from, String to, Vector cc, Vector bcc,
                        String subject, String message) throws RemoteException;

  /**
    * Create and send a mail with an attachment
    */
  public void sendEMail(String from, String to, Vector cc, Vector bcc,
                        String subject, String message, byte[] attachment,
                        String fileName, String contentType) throws RemoteException;
}
