import java.io.PrintWriter;

/** Writes bytes Base64-encoded, in MIME lines of at most 76 characters.
 */

public class Base64
{
	/** Encodes the bytes and writes them, line by line, to out */

	public void encode(byte[] bytes, PrintWriter out)
	{
		// The MIME encoder writes no line end after the last line, so println adds that one.
		out.println(java.util.Base64.getMimeEncoder().encodeToString(bytes));
	}
}
