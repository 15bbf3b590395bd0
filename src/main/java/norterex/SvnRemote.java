/*
 * Connects one remote's configuration to its Subversion repository and to its stored metadata.
 * Sessions come from SvnRepositoryProvider, by default for the configured root; methods that
 * request an unpooled session (mayReuse false) close it themselves. The UUID, repository root and
 * latest fetched revision are read from a RemoteMetadata that is loaded anew on each call. They
 * are fetched from the server only when missing, and the fetched values are saved back.
 * detectRootsEnabled is the only mutable field; while it is true, each new branch fetch state is
 * seeded with the latest fetched revision.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.io.SVNRepository;

public class SvnRemote
{
	private final RepositoryContext provider;
 	private final RemoteConfig config;
 	private boolean detectRootsEnabled;
 	private final SvnRepositoryProvider repositoryFactory;
 
 	public SvnRemote(RemoteConfig config, RepositoryContext provider, SvnRepositoryProvider repositoryFactory)
 	{
 		this.provider = provider;
 		this.config = config;
 		this.repositoryFactory = repositoryFactory;
 		this.detectRootsEnabled = true;
 	}
 
 	public RemoteId getRemoteUrl()
 	{
 		return this.config.getUrl();
 	}
 
 	public RemoteConfig getRemoteConfig()
 	{
 		return this.config;
 	}
 
 	public SvnUrl getConfiguredRoot()
 	{
 		return this.config.getRootUrl();
 	}
 
 	/**
 	 * Passes true as the reuse flag of queryLatestRevision, so the query may run on a pooled
 	 * connection.
 	 */
 	public long getHeadRevision()
 	{
 		return queryLatestRevision(true);
 	}
 
 	public long getStoredRevision()
 	{
 		// The context's offline flag decides whether the fallback scan over mapped branches runs.
 		return getLatestFetchedRevision(this.provider.isOffline());
 	}
 
 	public String getUuid()
 	{
 		return readUuid(true);
 	}
 
 	public String readUuid(boolean useNetwork)
 	{
 		// A rewrite UUID from the remote config overrides both the stored UUID and the server's
 		// UUID.
 		String uuid = this.config.getRewriteUuid();
 		if (uuid != null)
 		{
 			return uuid;
 		}
 		// Saving is always requested, so a UUID fetched from the server is written to the
 		// metadata.
 		return resolveUuid(true, useNetwork);
 	}
 
 	public RemoteMetadata openConfig()
 	{
 		try
 		{
 			RemoteMetadata metadata = new RemoteMetadata(this.provider, getRemoteUrl());
 			try
 			{
 				// Load errors are wrapped in SvnGitException; the outer catch rethrows everything
 				// unchanged.
 				metadata.load();
 			}
 			catch (IOException e)
 			{
 				throw SvnGitException.wrapIoError(e);
 			}
 			catch (ConfigInvalidException e)
 			{
 				throw SvnGitException.wrapConfigError(e);
 			}
 			return metadata;
 		}
 		catch (Throwable thrown)
 		{
 			throw sneakyThrow(thrown);
 		}
 	}
 
 	public boolean canConnect()
 	{
 		try
 		{
 			// Only SvnGitException and SVNException produce false; other runtime exceptions still
 			// propagate. The pooled session is not closed here.
 			openRepository().testConnection();
 			return true;
 		}
 		catch (SvnGitException e)
 		{
 			return false;
 		}
 		catch (SVNException e)
 		{
 			return false;
 		}
 	}
 
 	public SvnUrl getRequiredRoot()
 	{
 		return SvnGitUtil.checkNotNull(findRoot(true, true));
 	}
 
 	public long getMinFetchedRevision()
 	{
 		// -1 means no revision. The smallest first revision that is not -1 wins: if the mappings
 		// report -1, 40 and 12, the result is 12. If every mapping reports -1, the result is -1.
 		long revision = -1L;
 		for (RefMapping mapping : this.provider.getRefMappings())
 		{
 			long first = createFetcher(mapping).getFirstRevision();
 			if (first != -1L && (revision == -1L || revision > first)) {
 				revision = first;
 			}
 		}
 		return revision;
 	}
 
 	public String getRootUuid()
 	{
 		// Returns SvnUrlUtil.getRelativePath of the required repository root and the configured
 		// root, not a UUID read from the repository.
 		return getRelativeRootPath(getRequiredRoot());
 	}
 
 	public long getLatestFetchedRevision(boolean offline)
 	{
 		RemoteMetadata metadata = openConfig();
 		// The lower of the two stored revisions is used: fetched 120 and stored 100 give 100, and
 		// a -1 on either side gives -1.
 		long loadedSvnRev = Math.min(metadata.getLatestFetchedRevision(), metadata.getLatestStoredRevision());
 		// Scanning branches happens only when no revision is stored and the context is offline.
 		if (loadedSvnRev == -1L && offline)
 		{
 			// fall back to the highest revision known by any mapped branch
 			for (RefMapping mapping : this.provider.getRefMappings())
 			{
 				// Mappings outside this remote's branch layout are ignored.
 				if (this.config.getRefConfig().findMapping(mapping) == null) {
 					continue;
 				}
 				// Passing false keeps the UUID lookup off the network. The fetcher's seeding calls
 				// this method with offline false, so the scan does not recurse.
 				long revision = createFetcherWithOptions(mapping, false).getLastRevision();
 				if (loadedSvnRev < revision) {
 					loadedSvnRev = revision;
 				}
 			}
 			if (loadedSvnRev != -1L) {
 				// updateLatestFetched re-reads the stored value, which is still -1 here, so the
 				// found revision is always written.
 				updateLatestFetched(loadedSvnRev);
 			}
 			return loadedSvnRev;
 		}
 		return loadedSvnRev;
 	}
 
 	public SvnUrl findRoot(boolean save, boolean tryNetwork)
 	{
 		// The root is stored only when the caller asks for it and the URL provider allows caching.
 		boolean storeRoot = (save) && (isRootCacheable());
 		SvnUrl root = this.config.getConfig().getCachedRoot();
 		RemoteMetadata metadata = null;
 		// Metadata is opened only when a root will be saved or no cached root exists.
 		if ((storeRoot) || (root == null)) {
 			metadata = openConfig();
 		}
 		// metadata is non-null here because it is opened whenever root is null.
 		if (root == null) {
 			root = metadata.getRepositoryRoot();
 		}
 		// A cached or stored root is accepted only if it is an ancestor of the configured root;
 		// otherwise it is treated as stale.
 		if ((root != null) && (SvnUrlUtil.isAncestor(root, this.config.getRootUrl()))) {
 			return root;
 		}
 		if (!tryNetwork) {
 			return null;
 		}
 		// Only the network result is saved; when storeRoot is true, metadata was already opened
 		// above.
 		root = fetchRepositoryRoot();
 		if (storeRoot)
 		{
 			metadata.setRepositoryRoot(root);
 			metadata.save();
 		}
 		return root;
 	}
 
 	private boolean isRootCacheable()
 	{
 		return this.config.getConfig().isRootCacheable();
 	}
 
 	public void resetConfigState()
 	{
 		RemoteMetadata metadata = openConfig();
 
 		// reset changes only the loaded copy; save makes the change persistent.
 		metadata.reset();
 
 		metadata.save();
 	}
 
 	public long queryLatestRevision(boolean mayReuse)
 	{
 		try
 		{
 			SVNRepository repo = openRepositoryFromConfig(mayReuse);
 			try
 			{
 				return repo.getLatestRevision();
 			}
 			catch (SVNException e)
 			{
 				throw SvnGitException.wrapSvnError(e);
 			}
 			finally
 			{
 				// With the flag false the pool hands out a repository that it does not keep, so it is closed here.
 				if (!mayReuse) {
 					repo.closeSession();
 				}
 			}
 		}
 		catch (Throwable thrown)
 		{
 			throw sneakyThrow(thrown);
 		}
 	}
 
 	public void checkUuid()
 			throws SvnGitException
 	{
 		RemoteMetadata metadata = openConfig();

 		String configUuid = metadata.getUuid();
 		String actualUuid = fetchRepositoryUuid();

 		// A null server UUID leaves nothing to compare, so the check passes silently.
 		if (actualUuid == null) {
 			return;
 		}
 		// The first successful check records the server's UUID; any later check against a
 		// different repository throws.
 		if (configUuid == null)
 		{
 			metadata.setUuid(actualUuid);
 			metadata.save();
 		}
 		else if (!actualUuid.equals(configUuid))
 		{
 			throw new SvnGitException("UUID mismatch: an attempt to work with bad repository");
 		}
 	}
 
 	public String fetchRepositoryUuid()
 	{
 		try
 		{
 			SVNRepository repo = openRepository();
 			try
 			{
 				// Passing true lets SVNKit connect to the server if the UUID is not yet known.
 				return repo.getRepositoryUUID(true);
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
 
 	public void clearConfigCache()
 	{
 		RemoteMetadata metadata = openConfig();
 		metadata.clearCache();
 		metadata.save();
 	}
 
 	public SVNRepository openRepository()
 	{
 		return openRepositoryFromConfig(true);
 	}
 
 	public SVNRepository openRepositorySimple()
 	{
 		return openRepositoryFromConfig(false);
 	}
 
 	public boolean hasRevision(SvnUrl root, long rev, boolean mayReuse)
 	{
 		try
 		{
 			SVNRepository repo = openRepositoryForRoot(root, mayReuse);
 			try
 			{
 				// info returns null when the path does not exist at that revision, which gives
 				// false.
 				return repo.info("", rev) != null;
 			}
 			catch (SVNException e)
 			{
 				throw SvnGitException.wrapSvnError(e);
 			}
 			finally
 			{
 				// With the flag false the pool hands out a repository that it does not keep, so it is closed here.
 				if (!mayReuse) {
 					repo.closeSession();
 				}
 			}
 		}
 		catch (Throwable thrown)
 		{
 			throw sneakyThrow(thrown);
 		}
 	}
 
 	public SVNRepository openRepositoryAt(String url, boolean mayReuse)
 	{
 		SvnUrl root = getConfiguredRoot().appendPath(url, false);
 
 		return openRepositoryForRoot(root, mayReuse);
 	}
 
 	public SVNRepository openRepositoryForRoot(SvnUrl root, boolean mayReuse)
 	{
 		return this.repositoryFactory.createRepository(root, mayReuse);
 	}
 
 	public BranchFetchState createFetcher(RefMapping refRule)
 	{
 		return createFetcherWithOptions(refRule, true);
 	}
 
 	public BranchFetchState createFetcherWithOptions(RefMapping refRule, boolean requestOnline)
 	{
 		String uuid;
 		try
 		{
 			// Any UUID lookup failure is tolerated, and the fetch state is built with a null UUID.
 			uuid = readUuid(requestOnline);
 		}
 		catch (SvnGitException e)
 		{
 			uuid = null;
 		}
 		DefaultBranchFetchState fetcher = new DefaultBranchFetchState(this.provider, uuid, refRule.getRef());
 		if (this.detectRootsEnabled) {
 			// The offline fallback is never used here, so seeding reads only the stored metadata.
 			fetcher.setFetchedRevision(getLatestFetchedRevision(false));
 		}
 		return fetcher;
 	}
 
 	public void setDetectRootsEnabled(boolean enabled)
 	{
 		this.detectRootsEnabled = enabled;
 	}
 
 	public boolean getDetectRootsEnabled()
 	{
 		return this.detectRootsEnabled;
 	}
 
 	private String getRelativeRootPath(SvnUrl root)
 	{
 		return SvnUrlUtil.getRelativePath(root, getConfiguredRoot());
 	}
 
 	public void updateLatestFetched(long svnRev)
 	{
 		// The stored revision only moves forward: with 100 stored, r90 is ignored and r120 is
 		// written.
 		if (getLatestFetchedRevision(false) >= svnRev) {
 			return;
 		}
 		storeLatestRevision(svnRev);
 	}
 
 	public void storeLatestRevision(long rev)
 	{
 		try
 		{
 			SvnGitUtil.getLogger().log("Updating latest fetched revision for svn-remote \"" + this.config.getUrl() + "\" to r" + rev);
 			
 			// The metadata is loaded directly, so the load errors are wrapped here. Both revisions
 			// are set, so the minimum in getLatestFetchedRevision returns rev.
 			RemoteMetadata metadata = new RemoteMetadata(this.provider, this.config.getUrl());
 			try
 			{
 				metadata.load();
 				metadata.setLatestFetchedRevision(rev);
 				metadata.setLatestStoredRevision(rev);
 				
 				metadata.save();
 			}
 			catch (ConfigInvalidException e)
 			{
 				throw SvnGitException.wrapConfigError(e);
 			}
 			catch (IOException e)
 			{
 				throw SvnGitException.wrapIoError(e);
 			}
 		}
 		catch (Throwable thrown)
 		{
 			throw sneakyThrow(thrown);
 		}
 	}
 
 	public LogFetcher createLogFetcher(long startRev, long endRev, long pageSize, long bulkCount, RevisionHandler handler, boolean reverse)
 	{
 		SvnUrl remoteRoot = getRemoteConfig().getParentRoot();
 		SvnUrl configRoot = getRemoteConfig().getRootUrl();
 
 		long storedRev = getStoredRevision();
 		// A stored revision above zero pins the branch at that revision; with -1 or 0 stored, HEAD
 		// is used.
 		SvnUrlRevision branch = storedRev > 0L ? SvnUrlRevision.at(configRoot, storedRev) : SvnUrlRevision.head(configRoot);
 
 		// getUuid may contact the server and save the UUID if none is stored.
 		String uuid = getUuid();
 
 		return new SvnLogFetcher(this.repositoryFactory, startRev, endRev, branch, remoteRoot, uuid, getRootUuid(), pageSize, bulkCount, handler, reverse);
 	}
 
 	public void setUuid(String uuid)
 	{
 		RemoteMetadata metadata = openConfig();
 		metadata.setUuid(uuid);
 		metadata.save();
 	}
 
 	private SVNRepository openRepositoryFromConfig(boolean mayReuse)
 	{
 		return openRepositoryForRoot(getConfiguredRoot(), mayReuse);
 	}
 
 	private String resolveUuid(boolean save, boolean callRemote)
 	{
 		// Lookup order is the stored UUID, then the server only if callRemote is true, with a
 		// non-null result saved only when save is true.
 		RemoteMetadata metadata = openConfig();
 		String uuid = metadata.getUuid();
 		if (uuid != null) {
 			return uuid;
 		}
 		if (!callRemote) {
 			return null;
 		}
 		uuid = fetchRepositoryUuid();
 		if ((uuid != null) && (save))
 		{
 			metadata.setUuid(uuid);
 			metadata.save();
 		}
 		return uuid;
 	}
 
 	private SvnUrl fetchRepositoryRoot()
 	{
 		try
 		{
 			SVNRepository repo = openRepository();
 			SvnUrl res;
 			try
 			{
 				// Passing true lets SVNKit contact the server to learn the root; the result is
 				// parsed into an SvnUrl.
 				String absoluteRoot = repo.getRepositoryRoot(true).toString();
 
 				res = SvnUrl.parse(absoluteRoot);
 			}
 			catch (SVNException e)
 			{
 				throw SvnGitException.wrapSvnError(e);
 			}
 			return res;
 		}
 		catch (Throwable thrown)
 		{
 			throw sneakyThrow(thrown);
 		}
 	}
 
 	// Rethrows a checked exception without declaring it.
 	@SuppressWarnings("unchecked")
 	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
 	{
 		throw (T) thrown;
 	}
 }
