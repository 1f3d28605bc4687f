/*
 * Drives TangoMail directly: it sets sender, recipients, subject and text, then calls sendMail,
 * which talks SMTP to localhost port 25. One test checks real delivery through GreenMail. The
 * other plays a fake SMTP peer over a raw ServerSocket to check that a refused connection or a
 * wrong reply code surfaces as MailException.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

/** TangoMail used directly as a mail client. */

public class TangoMailTest
{
	@Test
	void sendsMailToEveryToAddress() throws Exception
	{
		// Started by hand rather than as an extension, because the other test binds port 25
		// itself.
		GreenMail greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		greenMail.start();
		try
		{
			Vector<Hashtable<String, String>> toRcpts = new Vector<>();
			toRcpts.add(MailServerImplTest.recipient("to", "Anna", "anna@example.org"));
			toRcpts.add(MailServerImplTest.recipient("to", "Ben", "ben@example.org"));
			TangoMail tm = new TangoMail("localhost");
			tm.setDebug(true);
			tm.setFrom("Tango", "tango@example.org");
			tm.addTo(toRcpts);
			// With an empty Cc list, the assertion below expects no Cc header at all.
			tm.addCc(new Vector());
			tm.setSubject("Hello");
			// The second setContext adds to the first text, as the four-line assertion shows. The
			// lone "." line must come through intact, although in SMTP a line of just a dot ends
			// the data.
			tm.setContext("First line.\r\n.\r\nSecond line.");
			tm.setContext("Third line.");
			tm.sendMail();

			assertTrue(greenMail.waitForIncomingEmail(5000, 2));
			assertEquals(2, greenMail.getReceivedMessages().length);
			for (String address : new String[] {"anna@example.org", "ben@example.org"})
			{
				MimeMessage mail = greenMail.getReceivedMessagesForDomain(address)[0];
				assertEquals("Hello", mail.getSubject());
				assertNull(mail.getHeader("Cc"));
				String text = (String) ((Multipart) mail.getContent()).getBodyPart(0).getContent();
				assertEquals(List.of("First line.", ".", "Second line.", "Third line."), text.trim().lines().toList());
			}
			// A newline in the subject is expected to make sendMail throw MailException.
			tm.setSubject("Hello\n");
			assertThrows(MailException.class, tm::sendMail);
		}
		finally
		{
			// In finally, so port 25 is free for the other test even if an assertion fails.
			greenMail.stop();
		}
	}

	@Test
	void troubleWithSmtpdIsMailException() throws Exception
	{
		// Nothing listens on port 25 here, so the connection fails.
		MailException refused = assertThrows(MailException.class, new TangoMail("localhost")::sendMail);
		assertTrue(refused.getMessage().startsWith("Cannot connect to smtpd"), refused.getMessage());

		// a refused greeting; a greeting in two pieces and on two lines, then a refused HELO
		String[][] sessions = {{"554 no service\r\n"}, {"22", "0-first\r\n220 ready\r\n554 no service\r\n"}};
		// The lone "22" is written 500 ms before the rest, so a reader must wait for a full line.
		// "220-first" is a continuation line and must not be taken as the final greeting.
		String[] expected = {"Should be 220, is 554", "Should be 250, is 554"};
		try (ServerSocket smtpd = new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1")))
		{
			for (int i = 0; i < sessions.length; i++)
			{
				String[] pieces = sessions[i];
				// Each peer accepts one connection, writes its pieces with pauses, and closes.
				// Exceptions are ignored because the client may hang up after the error reply.
				Thread peer = new Thread(() -> {
					try (Socket client = smtpd.accept(); OutputStream out = client.getOutputStream())
					{
						for (String piece : pieces)
						{
							out.write(piece.getBytes());
							out.flush();
							Thread.sleep(500);
						}
					}
					catch (Exception e) {}
				});
				peer.start();
				MailException e = assertThrows(MailException.class, new TangoMail("localhost")::sendMail);
				assertEquals("Wrong smtpd response: " + expected[i], e.getMessage());
				// Ensures this peer is done with the server socket before the next session's peer
				// calls accept.
				peer.join();
			}
		}
	}
}
