/*
 * Exposes mail sending as a remote service. main installs an RMI security manager, creates a
 * registry on the default registry port, binds one instance under "MailServer" and takes the SMTP
 * host from the first argument. Each remote sendEMail call builds a fresh TangoMail for that host,
 * gives it the sender, recipient vectors, subject, text and optionally one attachment, and sends
 * it. A MailException from the mail client is logged and rethrown as a RemoteException, so the
 * remote caller sees the SMTP failure.
 */
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import mellatix.tango.newca.view.MailServer;

public class MailServerImpl extends  UnicastRemoteObject implements MailServer
{
	/**
	 * Holds the mail client of the latest call. Both sendEMail methods are synchronized on this
	 * instance, so only one call uses it at a time.
	 */
	private TangoMail tm;

	public MailServerImpl() throws RemoteException
	{
		// auto super
	}

	public synchronized void sendEMail(String sender, String senderAdr, Vector toRcpts,
					      Vector ccRcpts ,String subject,String mailtext) throws RemoteException
	{
		try
		{
			System.out.println("Name: "+ sender);
			System.out.println("E-mail: "+ senderAdr);
			System.out.println("To: "+ toRcpts);
			System.out.println("CC: "+ccRcpts);
			// A new client per call keeps text appended by setContext in an earlier call from
			// carrying over, because TangoMail adds to its text rather than replacing it.
			tm = new TangoMail(smtpHost);
			tm.setFrom(sender,senderAdr);
			tm.addTo(toRcpts);
			tm.addCc(ccRcpts);
			tm.setSubject(subject);
			tm.setContext(mailtext);
	       	tm.sendMail();
		}
		catch (MailException exe)
		{
			System.out.println( "Error : " + exe.getMessage());
			throw new RemoteException ("Error : " + exe.getMessage());
		}
    }

	public synchronized void sendEMail(String sender, String senderAdr, Vector toRcpts,
					      Vector ccRcpts ,String subject,String mailtext,
                          byte[] inbytes,String ftype,String fname)
                          throws RemoteException
	{
		try
		{
			tm = new TangoMail(smtpHost);
			tm.setFrom(sender,senderAdr);
			tm.addTo(toRcpts);
			tm.addCc(ccRcpts);
			tm.setSubject(subject);
			tm.setContext(mailtext);
			tm.setAttachment(inbytes,ftype,fname);
	       	tm.sendMail();
		}
		catch (MailException exe)
		{
			System.out.println( "Error : " + exe.getMessage());
			throw new RemoteException ("Error : " + exe.getMessage());
		}
    }


	public static void main(String[] args)
	{
		try
		{
			System.setSecurityManager(new RMISecurityManager());
			MailServerImpl obj = new MailServerImpl();
			Registry registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
			registry.bind("MailServer", obj);
			smtpHost=args[0];
	        System.out.println("MailServerImpl is created and bound in the registry to the name MailService");
	    }
	    catch (Exception e)
	    {
        	System.err.println("MailServer Exception : " + e);
		}
	}

	/**
	 * Static so that main can set it once for the bound instance; every later call reads it when
	 * building its client.
	 */
	private static String smtpHost="localHost";
}
