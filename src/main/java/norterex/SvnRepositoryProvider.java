/*
 * Creates SVNKit repository sessions through one repository pool built with an authentication
 * manager and an optional tunnel provider. The static block registers the svn protocol factory
 * with a custom connector when the class loads, before any pool is created. createFactory uses a
 * credential-based authentication manager when credentials are given, and SVNKit's default one
 * otherwise. dispose releases the pool.
 */
package norterex;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.ISVNTunnelProvider;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.DefaultSVNRepositoryPool;
import org.tmatesoft.svn.core.wc.ISVNRepositoryPool;
import org.tmatesoft.svn.core.wc.SVNWCUtil;
import org.tmatesoft.svn.util.SVNDebugLog;

public class SvnRepositoryProvider
{
	/**
	 * Root detection is on unless the system property is set to "true", since Boolean.getBoolean
	 * returns true only for that value, case ignored.
	 */
	private static final boolean detectRoots = !Boolean.getBoolean("svngitkit.dont-detect-repository-roots-for-authentication");
 	private final ISVNRepositoryPool repositoryPool;
 
 	static
 	{
 		SVNRepositoryFactoryImpl.setup(new SvnConnectorFactory());
 	}
 
 	public static SvnRepositoryProvider createFactory(SvnCredentialsProvider credProvider)
 	{
 		ISVNAuthenticationManager authManager = createAuthManager(credProvider);
 		// Without a credentials provider there is no tunnel provider, and the pool receives null.
 		ISVNTunnelProvider tunnelProvider = credProvider != null ? credProvider.getTunnelProvider() : null;
 
 		DefaultSVNRepositoryPool repoPool = new DefaultSVNRepositoryPool(authManager, tunnelProvider);
 
 		repoPool.setDebugLog(SVNDebugLog.getDefaultLog());
 
 		return new SvnRepositoryProvider(repoPool);
 	}
 
 	public SvnRepositoryProvider(ISVNRepositoryPool repoPool)
 	{
 		this.repositoryPool = repoPool;
 	}
 
 	public SVNRepository createRepository(SvnUrl url, boolean mayReuse)
 	{
 		try
 		{
 			try
 			{
 				// mayReuse is passed to the pool unchanged; SVNException is wrapped in
 				// SvnGitException.
 				return this.repositoryPool.createRepository(url.toSvnUrl(), mayReuse);
 			}
 			catch (SVNException e)
 			{
 				throw SvnGitException.wrapSvnError(e);
 			}
 		}
 		catch (Throwable thrown)
 		{
 			throw sneakyThrow(thrown);
 		}
 	}
 
 	public void dispose()
 	{
 		this.repositoryPool.dispose();
 	}
 
 	private static ISVNAuthenticationManager createAuthManager(SvnCredentialsProvider credProvider)
 	{
 		if (credProvider != null)
 		{
 			return new SvnAuthenticationManager(credProvider, detectRoots);
 		}
 		return SVNWCUtil.createDefaultAuthenticationManager();
 	}
 
 	// Rethrows a checked exception without declaring it.
 	@SuppressWarnings("unchecked")
 	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
 	{
 		throw (T) thrown;
 	}
}
