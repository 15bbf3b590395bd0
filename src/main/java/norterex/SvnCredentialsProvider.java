package norterex;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.SVNAuthentication;
import org.tmatesoft.svn.core.io.ISVNTunnelProvider;

/**
 * Handed in by the caller: the tunnels for svn+ URLs and the credentials for a URL.
 */
public interface SvnCredentialsProvider
{
	ISVNTunnelProvider getTunnelProvider();

	/**
	 * kind is one of ISVNAuthenticationManager's kinds; null when there are no credentials.
	 */
	SVNAuthentication getCredentials(String kind, SVNURL url);
}
