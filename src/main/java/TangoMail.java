/*
 * Sends one message over a raw SMTP connection on port 25. Setters fill in the sender, recipient
 * vectors, subject, text and an optional attachment. sendMail then sends HELO, MAIL FROM, one RCPT
 * TO per recipient and DATA, writes the headers and a multipart/mixed body, and ends with QUIT.
 * Recipients arrive as Vectors of Hashtables keyed "toname"/"toadr" and "ccname"/"ccadr". Each
 * command waits for its expected reply code through checkResponse, which polls the socket instead
 * of blocking, and values placed in command or header lines are refused if they hold a line break.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;


/** A simple, no-gui mail client class.
 * <P>
 * Information needed: The adress of your smtp-mailserver, your mailadress,
 * the mailadresses of the receivers, the subject of the mail
 * and the email text.
 * Call the corresponding methods to set all neccessary variables
 * and fire the mail with sendMail().
 * <P>
 * Debugging: Call setDebug(true) to see Debug information.
 */


public class TangoMail
{
	/**
	 * Seeds each recipient vector with one placeholder entry. addTo and addCc replace the vectors,
	 * and sendMail treats a first cc address of "root@localhost" as no cc at all.
	 */
	private void initVar ()
	{
		toRecipients.put ("toname", "unknown");
		toRecipients.put ("toadr", "root@localhost");
		ccRecipients.put ("ccname","unknown");
		ccRecipients.put ("ccadr","root@localhost");
		toVector.addElement(toRecipients);
		ccVector.addElement(ccRecipients);
	}

	/** Creates TangoMail with a given SMTP server and
	  *  use standard port.
	  */

	public TangoMail (String smtp)
	{
		 smtpHost = smtp;
		 initVar ();
	}

	/** Creates TangoMail with default host */

	public TangoMail ()
	{
		 initVar ();
	}


	/** Set sender real name and e-mail, both at once */

	public void setFrom (String realName, String address)
	{
		 fromName = realName;
		 fromAdr  = address;
	}

	/** Set debugging */

	public void setDebug (boolean how)
	{
		 doDebug = how;
	}

	/** Sets the recipients */

	public void addTo (Vector toRcpts)
	{
		  // Stores the caller's vector itself instead of adding to the current list. Each element
		  // must be a Hashtable with a "toadr" entry, and "toname" is used for the header.
		  toVector = toRcpts;
	}

	/** Sets the CC recipients */

	public void addCc (Vector ccRcpts) {
		  ccVector = ccRcpts;
	}

	/** Appends to the mail context */
	public void setContext (String text) {
		  // Each call adds its text plus a newline, so two calls give two lines; sendMail later
		  // turns every newline into CRLF.
		  sText.append (text + "\n");
	}

	/** Sets subject */

	public void setSubject (String subject)
	{
		  sSubject = subject;
	}

	/** Sets the attachment. */

	public void setAttachment (byte[] inbytes,String ftype,String filename)
	{
		bytes = inbytes;
		fileType = ftype;
		fileName = filename; 
	}

	/** Do the rest and fire the mail. **/

	public void sendMail() throws MailException
	{
		try
		{
			try
			{
				s = new Socket (smtpHost, 25);
			}
			catch (Exception e)
			{
				System.out.println("Exception "+e);
				throw new MailException ("Cannot connect to smtpd " + smtpHost + " : " + e.getMessage());
			}
			// println is overridden so that every line ends in CRLF, as SMTP requires, and is
			// flushed at once.
			pout = new PrintWriter (s.getOutputStream(), true)
			{ public void println() { print ("\r\n"); flush(); } };
			pin = new DataInputStream (s.getInputStream());
			// Reset for each connection; readLine keeps a partial reply line here between polls.
			inLine = new StringBuffer ("");
			checkResponse(220);
			sendOut("HELO "+authName, 250);
			sendOut("MAIL FROM: <" + fromAdr + ">", 250);
			for(int i=0; i < toVector.size();i++)
			{
				toRecipients = (Hashtable)toVector.elementAt(i);
				toAdr = (String)toRecipients.get("toadr");
				sendOut("RCPT TO: <" + toAdr + ">", 250);
			}
			String sCcAdr=null;

			// The first cc entry decides for the whole list: cc recipients are sent only when its
			// address is non-empty and not the placeholder. For example, a placeholder first entry
			// suppresses any real addresses after it.
			if (!(ccVector==null || ccVector.isEmpty())) {
				Hashtable ht = (Hashtable)ccVector.elementAt(0);
				System.out.println("ht="+ht);

				if(ht!= null) {
					sCcAdr = (String)ht.get("ccadr");
					System.out.println("sccadr="+sCcAdr);
				
					if(sCcAdr.compareTo("root@localhost") != 0 && sCcAdr.length() !=0) {
						for(int i=0; i < ccVector.size();i++) {
							ccRecipients = (Hashtable)ccVector.elementAt(i);
							ccAdr = (String)ccRecipients.get("ccadr");
							sendOut("RCPT TO: <" + ccAdr + ">", 250);
						} 
					}

				}

			}
				
			sendOut("DATA", 354);
			if (doDebug)
			{
				System.out.println ("<--- SMTPmail Debug : Sending DATA Part --->");
			}
			// Headers are written straight to the stream, so no reply is expected until the
			// terminating dot line.
			pout.println ("DATE: " + new Date (System.currentTimeMillis()));
			pout.println ("From: " + standardField(fromName,fromAdr));
			pout.println ("Sender: " + standardField(fromName, fromAdr));
			
			for(int i=0; i < toVector.size(); i++)
			{
				toRecipients = (Hashtable)toVector.elementAt(i);
				toName = (String) toRecipients.get("toname");
				toAdr = (String) toRecipients.get("toadr");
				pout.println ("To: " + standardField(toName,toAdr));
				
			}
			// sCcAdr is non-null only if the envelope step above examined the first cc entry, so
			// the Cc headers follow the same rule as the cc RCPT TO commands.
			if (!(ccVector == null || ccVector.isEmpty())  &&  sCcAdr != null) {
				System.out.println("sccadr2="+sCcAdr);
				if(sCcAdr.compareTo("root@localhost") != 0 && sCcAdr.length() !=0) {
					for(int i=0; i < ccVector.size();i++) {
						ccRecipients = (Hashtable)ccVector.elementAt(i);
						ccName = (String)ccRecipients.get("ccname");
						ccAdr = (String)ccRecipients.get("ccadr");
						pout.println ("Cc: " + standardField(ccName,ccAdr));
					}
				}


			}

			// Reply-To is left out while the sender name is still the default "unknown".
			if (fromName.compareTo("unknown")!=0)
				pout.println ("Reply-To: " + standardField(fromName,fromAdr));
			pout.println ("Subject: " + noBreak(sSubject));
			pout.println("MIME-Version:1.0");
			// The fixed boundary "sb" separates the text part from the optional attachment part,
			// and "--sb--" closes the body.
			pout.println("Content-Type: Multipart/mixed; boundary=\"sb\"");
			pout.println("");
			pout.println("--sb");
			pout.println("");
			
			if (sText.length() > 0)
				pout.println (sText.toString().replaceAll("\r?\n", "\r\n").replaceAll("(?md)^\\.", ".."));
		
			// fileName keeps its default "unknown" unless setAttachment was called, so that value
			// means the message has no attachment.
			if(fileName.compareTo("unknown")!=0)
			{
				pout.println("--sb");
				pout.println("Content-Type: "+noBreak(fileType)+";" +" name="+noBreak(fileName));
				pout.println("Content-Disposition: attachment; " + "filename="+"\""+fileName+"\"");
				pout.println("Content-transfer-encoding: base64");
				pout.println("");

				mb = new Base64();
				mb.encode(bytes,pout);

				pout.println("");
			}
			
			pout.println("");
			pout.println("--sb--");
			pout.println("");
			// A lone dot ends DATA, and the server's 250 then confirms that it accepted the
			// message.
			pout.println (".");

			checkResponse(250);
			System.out.println("Mail sent to recipients.");
		}
		catch (IOException e)
		{
			if (doDebug)
			{
				System.out.println ("<--- SMTPmail Debug : Error " + e.getMessage() + " throw exception.");
			}
			throw new MailException ("IOException collected: " + e.getMessage());
		}
		// Reached only after the message was accepted. An IOException from closing the socket is
		// ignored, but a wrong reply to QUIT still raises MailException.
		try {
			sendOut("QUIT", 221);
			s.close();
		}
		catch (IOException e) {}
			if (doDebug)
			{
				System.out.println ("<--- SMTPmail Debug : done --->");
			}
	}


/**************************
	private and helper stuff
**************************/

	private String standardField (String cText, String address) throws MailException
        { return noBreak(cText) + " <" + noBreak(address) + "> ";	}

	/** Refuses a value with a line break, which would end its command or header line */
	private String noBreak (String value) throws MailException
	{
		if (value != null && (value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0))
			throw new MailException ("Line break in mail field: " + value);
		return value;
	}


	private void sendOut(String msg, int respvalue) throws MailException
	{
		pout.println (noBreak(msg));
		// While doVerify is set, every command waits for its reply code before the next one is
		// written.
		if (doVerify) {
			if (doDebug) {System.out.println("<--- SMTPmail Debug : Sent \n" + msg);}
			checkResponse(respvalue);
		} 
	}

	/** Reads the bytes available so far, up to the next newline;
	  * a line is returned once its newline has come, else an empty one */
	private StringBuffer readLine (DataInputStream fin) throws IOException
	{
		// Bytes are read one at a time and cast to char, so each byte becomes one character. The
		// CR before an LF stays at the end of the returned line.
		StringBuffer line = new StringBuffer ("");
		char b;

		while (fin.available() > 0) {
			b = (char) fin.read();
			if (b == '\n') { line = inLine; inLine = new StringBuffer (""); break; }
			inLine.append(b);
		}
		return line;
	}


	/** Check mailserver for response */

	private void checkResponse(int respvalue) throws MailException
	{
		String response = "";
		int counter = 0;
		int retval = 0;

		// Polls every 200 ms, up to timeOut times; with timeOut at 20 that is about 4 seconds
		// before the timeout exception.
		while (true) {

			if (response.length() != 0) { 
				if (doDebug)
					System.out.println("<--- SMTPmail Debug : Response \n" + response);

				retval = 0;
				try {
					// The first three characters are the reply code. A shorter or non-numeric line
					// gives 0, which matches none of the codes passed in and so raises
					// MailException.
					retval=Integer.parseInt(response.substring(0,3));
				} catch (Exception e) {retval = 0;}
				if (retval == respvalue)
				{
					if (doDebug) {System.out.println ("<--- SMTPmail Debug : Response Ok ("+retval+")---> ");}
					return ;
				} 
				else
				{
					if (doDebug) {System.out.println ("<--- SMTPmail Debug : Response NOT Ok (Should be "
						+ respvalue + " but is "+ retval +"Troughd exception.");}
					throw new MailException ("Wrong smtpd response: Should be " + respvalue + ", is " + retval);
				}
			} 

			try {
				Thread.sleep(200); 
			} catch (InterruptedException e) {}

			try {
				response = new String(readLine(pin));
				// A dash after the code marks a continuation line of a multi-line reply. Such a
				// line is dropped, so only the final line is checked; for example "250-SIZE" is
				// skipped and "250 OK" is checked.
				if (response.length() > 3 && response.charAt(3) == '-') response = "";
			}
			catch (IOException e)
			{ throw new MailException ("IOException while reading from smtpd : " + e.getMessage()); }


			counter++;

			if (counter > timeOut )
			{
				throw new MailException ("SMTPmail : Timeout while waiting for smtpd response.");
			}
		}
	}

	/**************************
	   private data
	**************************/

	private String smtpHost = "localhost";
	private String fromName = "unknown";
	private String fromAdr  = "unknown@localhost";
	private String toName   =   "unknown";
	private String toAdr    =   "unknown@localhost";
	private String ccName	=	"unknown";
	private String ccAdr	=	"unknown@localhost";
	private String sSubject;
	private String authName = "TangoMail";
	private String fileName = "unknown";
	private String fileType;
	private Vector toVector = new Vector();
	private Vector ccVector = new Vector();
	private byte bytes[];
	private Hashtable toRecipients = new Hashtable(); 
	private Hashtable ccRecipients = new Hashtable();
	private StringBuffer sText = new StringBuffer();
	private StringBuffer inLine;

	private boolean doDebug = false;
	private static boolean doVerify = true;
	/**
	 * Number of 200 ms polls that checkResponse makes without a complete reply line before giving
	 * up.
	 */
	private static int timeOut = 20;

	Socket s;
	PrintWriter pout;
	DataInputStream pin;
	private Base64 mb;

}
