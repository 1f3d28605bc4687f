import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import mellatix.tango.newca.view.MailServer;

/** Starts MailServerImpl as the README does, in its own JVM, and sends through it. */

public class MailServerImplTest
{
	/**
	 * GreenMail takes SMTP on port 25 of the loopback address, so the mail server must deliver
	 * there for the assertions to see anything.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(25, "127.0.0.1", "smtp"));

	private static Process serverProcess;
	private static MailServer server;

	@BeforeAll
	static void startServer() throws Exception
	{
		// Uses the java binary of the JVM running the tests, so the child runs on the same Java.
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// Standard error is merged into standard output and written to target/mailserver.log, so
		// the child's output can be read after a failure.
		serverProcess = new ProcessBuilder(java, "-Djava.security.policy=mailserver.policy",
				"-cp", "target/classes", "MailServerImpl", "localhost").redirectErrorStream(true)
				.redirectOutput(Paths.get("target", "mailserver.log").toFile()).start();
		// The child needs time to create its registry and bind the stub, and each lookup fails
		// with an exception until it has.
		for (int i = 0; server == null; i++)
		{
			try
			{
				server = (MailServer) LocateRegistry.getRegistry("localhost", 1099).lookup("MailServer");
			}
			catch (Exception e)
			{
				// Attempts 0 to 49 each sleep 200 ms, about 10 seconds in all; the failure of
				// attempt 50 is rethrown and the whole class fails.
				if (i == 50)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	@AfterAll
	static void stopServer()
	{
		// Without this the child JVM would outlive the test run.
		serverProcess.destroy();
	}

	/**
	 * Builds one recipient entry with keys prefixed by kind: kind "to" gives the keys "toname" and
	 * "toadr". TangoMailTest also uses this method.
	 */
	static Hashtable<String, String> recipient(String kind, String name, String address)
	{
		Hashtable<String, String> recipient = new Hashtable<>();
		recipient.put(kind + "name", name);
		recipient.put(kind + "adr", address);
		return recipient;
	}

	/**
	 * Filled once in the static block, so every test sends to the same two To addresses and one Cc
	 * address.
	 */
	private static Vector<Hashtable<String, String>> to = new Vector<>();
	private static Vector<Hashtable<String, String>> cc = new Vector<>();
	static
	{
		to.add(recipient("to", "Anna", "anna@example.org"));
		to.add(recipient("to", "Ben", "ben@example.org"));
		cc.add(recipient("cc", "Carl", "carl@example.org"));
	}

	@Test
	void sendsMailToEveryToAndCcAddress() throws Exception
	{
		server.sendEMail("Tango", "tango@example.org", to, cc, "Hello", "The mail text.");

		// Expects 3 messages within 5 seconds, one for each To and Cc address.
		assertTrue(greenMail.waitForIncomingEmail(5000, 3));
		for (String address : new String[] {"anna@example.org", "ben@example.org", "carl@example.org"})
		{
			MimeMessage mail = greenMail.getReceivedMessagesForDomain(address)[0];
			assertEquals("Hello", mail.getSubject());
			// The text arrives as the first part of a multipart even without an attachment, and
			// trim drops the line ending added in transport.
			BodyPart text = ((Multipart) mail.getContent()).getBodyPart(0);
			assertEquals("The mail text.", ((String) text.getContent()).trim());
		}
	}

	@Test
	void sendsAttachmentAsSecondPart() throws Exception
	{
		// Values 0 to 199 include non-ASCII bytes, so any text conversion of the attachment would
		// change them.
		byte[] bytes = new byte[200];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		server.sendEMail("Tango", "tango@example.org", to, cc, "A file", "See the file.",
				bytes, "application/octet-stream", "data.bin");

		assertTrue(greenMail.waitForIncomingEmail(5000, 3));
		Multipart parts = (Multipart) greenMail.getReceivedMessagesForDomain("anna@example.org")[0].getContent();
		assertEquals("See the file.", ((String) parts.getBodyPart(0).getContent()).trim());
		BodyPart file = parts.getBodyPart(1);
		assertEquals("data.bin", file.getFileName());
		assertTrue(file.getContentType().startsWith("application/octet-stream"));
		assertArrayEquals(bytes, file.getInputStream().readAllBytes());
	}

	@Test
	void failedSendComesBackToCaller()
	{
		// With GreenMail stopped, nothing listens on port 25, so the connection is refused. Both
		// sendEMail overloads must report that as a RemoteException whose message keeps the cause.
		greenMail.stop();
		RemoteException e = assertThrows(RemoteException.class,
				() -> server.sendEMail("Tango", "tango@example.org", to, cc, "Hello", "The mail text."));
		assertTrue(e.getMessage().contains("Connection refused"), e.getMessage());
		e = assertThrows(RemoteException.class, () -> server.sendEMail("Tango", "tango@example.org", to, cc,
				"A file", "See the file.", new byte[10], "application/octet-stream", "data.bin"));
		assertTrue(e.getMessage().contains("Connection refused"), e.getMessage());
	}
}
