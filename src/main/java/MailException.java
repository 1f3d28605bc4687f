/** An exception for service classes to signal trouble
 * connecting to an SMTP server.
 */

public class MailException extends Exception
{
    /**
     * Creates a MailException.
     */
    public MailException(String msg)
    {
        // Carries only a message; the server passes its text on to remote callers.
        super(msg);
    }
}
