/**
 * Acts as the client-side proxy for the remote mail service. Each sendEMail opens a call through
 * the remote reference with its operation number and the interface hash, writes the arguments in
 * declaration order, invokes the call and then marks it done. A failure while writing arguments
 * becomes MarshalException. A RemoteException from the invocation passes through unchanged, any
 * other checked exception is wrapped in UnexpectedException, and runtime exceptions are rethrown
 * as they are.
 */
public final class MailServerImpl_Stub
    extends java.rmi.server.RemoteStub
    implements mellatix.tango.newca.view.MailServer, java.rmi.Remote
{
    /**
     * Same order as the skeleton's table; the index passed to newCall selects the overload on the
     * server.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void sendEMail(java.lang.String, java.lang.String, java.util.Vector, java.util.Vector, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void sendEMail(java.lang.String, java.lang.String, java.util.Vector, java.util.Vector, java.lang.String, java.lang.String, byte[], java.lang.String, java.lang.String)")
    };
    
    /**
     * Sent with every call and compared by the skeleton, so the two values must stay identical.
     */
    private static final long interfaceHash = 774932666402379724L;
    
    public MailServerImpl_Stub() {
	super();
    }
    public MailServerImpl_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    public void sendEMail(java.lang.String $sender, java.lang.String $senderAdr, java.util.Vector $toRcpts, java.util.Vector $ccRcpts, java.lang.String $subject, java.lang.String $context)
	throws java.rmi.RemoteException
    {
	try {
	    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 0, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($sender);
		out.writeObject($senderAdr);
		out.writeObject($toRcpts);
		out.writeObject($ccRcpts);
		out.writeObject($subject);
		out.writeObject($context);
	    }
	    catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("Error marshaling arguments", ex);
	    }
	    try {
		ref.invoke(call);
	    }
	    catch (java.rmi.RemoteException ex) {
		throw ex;
	    }
	    catch (Exception ex) {
		throw new java.rmi.UnexpectedException("Unexpected exception", ex);
	    }
	    // Reached only after invoke succeeds; when an exception is thrown, this method does not
	    // mark the call done.
	    ref.done(call);
	}
	catch (java.lang.RuntimeException ex) {
	    throw ex;
	}
    }
    
    public void sendEMail(java.lang.String $sender, java.lang.String $senderAdr, java.util.Vector $toRcpts, java.util.Vector $ccRcpts, java.lang.String $subject, java.lang.String $context, byte[] $bytes, java.lang.String $fType, java.lang.String $fName)
	throws java.rmi.RemoteException
    {
	try {
	    // Operation 1 is the attachment overload; its three extra arguments are written after the
	    // six it shares with operation 0.
	    java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations, 1, interfaceHash);
	    try {
		java.io.ObjectOutput out = call.getOutputStream();
		out.writeObject($sender);
		out.writeObject($senderAdr);
		out.writeObject($toRcpts);
		out.writeObject($ccRcpts);
		out.writeObject($subject);
		out.writeObject($context);
		out.writeObject($bytes);
		out.writeObject($fType);
		out.writeObject($fName);
	    }
	    catch (java.io.IOException ex) {
		throw new java.rmi.MarshalException("Error marshaling arguments", ex);
	    }
	    try {
		ref.invoke(call);
	    }
	    catch (java.rmi.RemoteException ex) {
		throw ex;
	    }
	    catch (Exception ex) {
		throw new java.rmi.UnexpectedException("Unexpected exception", ex);
	    }
	    ref.done(call);
	}
	catch (java.lang.RuntimeException ex) {
	    throw ex;
	}
    }
}
