/*
 * Chooses how SVNKit reaches an svn server from the URL's protocol: a plain socket, or a tunnel
 * from the repository's tunnel provider.
 */
package norterex;

import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.svn.ISVNConnector;
import org.tmatesoft.svn.core.internal.io.svn.ISVNConnectorFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNPlainConnector;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Connects svn:// over a plain socket and svn+ URLs through the repository's tunnel provider.
 */
public class SvnConnectorFactory implements ISVNConnectorFactory
{
	public ISVNConnector createConnector(SVNRepository repository) throws SVNException
	{
		// Any protocol that does not start with svn+, such as svn, gets the plain connector.
		if (!repository.getLocation().getProtocol().startsWith("svn+"))
		{
			return new SVNPlainConnector();
		}
		// For svn+ protocols, both a missing tunnel provider and a provider that returns null end
		// in the EXTERNAL_PROGRAM error below.
		ISVNConnector tunnel = repository.getTunnelProvider() == null ? null : repository.getTunnelProvider().createTunnelConnector(repository.getLocation());
		if (tunnel == null)
		{
			throw new SVNException(SVNErrorMessage.create(SVNErrorCode.EXTERNAL_PROGRAM, "No tunnel for " + repository.getLocation()));
		}
		return tunnel;
	}
}
