/*
 * Dispatches calls on the server side of the remote mail service. The RMI runtime hands it a call
 * with an operation number and an interface hash. It reads the arguments from the call's stream,
 * runs the matching sendEMail on the MailServerImpl, and opens the result stream to answer.
 * Operation numbers index the operations array, whose order must match the stub's so that 0 and 1
 * pick the same overload on both ends.
 */
import java.util.Vector;

public final class MailServerImpl_Skel
    implements java.rmi.server.Skeleton
{
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void sendEMail(java.lang.String, java.lang.String, java.util.Vector, java.util.Vector, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void sendEMail(java.lang.String, java.lang.String, java.util.Vector, java.util.Vector, java.lang.String, java.lang.String, byte[], java.lang.String, java.lang.String)")
    };
    
    /**
     * Must equal the stub's value; dispatch refuses any call that carries a different hash.
     */
    private static final long interfaceHash = 774932666402379724L;
    
    public java.rmi.server.Operation[] getOperations() {
	return operations;
    }
    
    /**
     * Opnum 0 is the plain message and 1 the message with an attachment; any other number raises
     * RemoteException.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.rmi.RemoteException, Exception
    {
	if (hash != interfaceHash)
	    throw new java.rmi.server.SkeletonMismatchException("Hash mismatch");
	
	MailServerImpl server = (MailServerImpl) obj;
	switch (opnum) {
	case 0: // sendEMail(java.lang.String, java.lang.String, java.util.Vector, java.util.Vector, java.lang.String, java.lang.String)
	{
	    String $sender;
	    String $senderAdr;
	    Vector $toRcpts;
	    Vector $ccRcpts;
	    String $subject;
	    String $context;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// Arguments are read in exactly the order the stub writes them. Reordering either side
		// would give values to the wrong parameters or make the casts fail.
		$sender = (java.lang.String) in.readObject();
		$senderAdr = (java.lang.String) in.readObject();
		$toRcpts = (java.util.Vector) in.readObject();
		$ccRcpts = (java.util.Vector) in.readObject();
		$subject = (java.lang.String) in.readObject();
		$context = (java.lang.String) in.readObject();
	    }
	    catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", ex);
	    } finally {
		// Released before the service runs, so the input stream is finished with even when reading
		// failed.
		call.releaseInputStream();
	    }
	    // A RemoteException from the service, including one that wraps a MailException, leaves
	    // dispatch before getResultStream is reached.
	    server.sendEMail($sender, $senderAdr, $toRcpts, $ccRcpts, $subject, $context);
	    try {
		// true marks a normal return; the method is void, so no return value is written after it.
		call.getResultStream(true);
	    }
	    catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("Error marshaling return", ex);
	    }
	    break;
	}
	
	case 1: // sendEMail(java.lang.String, java.lang.String, java.util.Vector, java.util.Vector, java.lang.String, java.lang.String, byte[], java.lang.String, java.lang.String)
	{
	    String $sender;
	    String $senderAdr;
	    Vector $toRcpts;
	    Vector $ccRcpts;
	    String $subject;
	    String $context;
	    byte[] $bytes;
	    String $fType;
	    String $fName;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$sender = (java.lang.String) in.readObject();
		$senderAdr = (java.lang.String) in.readObject();
		$toRcpts = (java.util.Vector) in.readObject();
		$ccRcpts = (java.util.Vector) in.readObject();
		$subject = (java.lang.String) in.readObject();
		$context = (java.lang.String) in.readObject();
		// The attachment bytes follow the six shared arguments, then the type and the file name,
		// matching the stub's write order.
		$bytes = (byte[]) in.readObject();
		$fType = (java.lang.String) in.readObject();
		$fName = (java.lang.String) in.readObject();
	    }
	    catch (java.io.IOException ex) {
		throw new java.rmi.UnmarshalException("Error unmarshaling arguments", ex);
	    } finally {
		call.releaseInputStream();
	    }
	    server.sendEMail($sender, $senderAdr, $toRcpts, $ccRcpts, $subject, $context, $bytes, $fType, $fName);
	    try {
		call.getResultStream(true);
	    }
	    catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("Error marshaling return", ex);
	    }
	    break;
	}
	
	default:
	    throw new java.rmi.RemoteException("Method number out of range");
	}
    }
}
