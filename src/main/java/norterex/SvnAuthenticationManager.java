package norterex;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.auth.SVNAuthentication;

/**
 * Gives SVNKit the provider's credentials, asked for the server's root URL when detectRoots is
 * set, else for the exact URL. A rejected credential is not asked for again.
 */
public class SvnAuthenticationManager extends BasicAuthenticationManager
{
	private final SvnCredentialsProvider credProvider;
	private final boolean detectRoots;

	public SvnAuthenticationManager(SvnCredentialsProvider credProvider, boolean detectRoots)
	{
		super(new SVNAuthentication[0]);
		this.credProvider = credProvider;
		this.detectRoots = detectRoots;
	}

	@Override
	public SVNAuthentication getFirstAuthentication(String kind, String realm, SVNURL url) throws SVNException
	{
		SVNURL target = this.detectRoots ? SVNURL.create(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), "", false) : url;
		return this.credProvider.getCredentials(kind, target);
	}

	@Override
	public SVNAuthentication getNextAuthentication(String kind, String realm, SVNURL url)
	{
		return null;
	}
}
