package norterex;

import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Logs startRev..endRev of the branch, pageSize entries a request, and hands the entries on in
 * lists of at most bulkCount, oldest first, or newest first when reversed. A -1 bound stands for
 * the branch's revision, which is HEAD for a branch not pegged at one.
 */
public class SvnLogFetcher implements LogFetcher
{
	private final SvnRepositoryProvider repositoryFactory;
	private final long startRev;
	private final long endRev;
	private final SvnUrlRevision branch;
	private final long pageSize;
	private final long bulkCount;
	private final RevisionHandler handler;
	private final boolean reverse;

	/**
	 * The remote root and the UUIDs identify the remote to the handler's caller; the log itself
	 * needs only the branch.
	 */
	public SvnLogFetcher(SvnRepositoryProvider repositoryFactory, long startRev, long endRev, SvnUrlRevision branch, SvnUrl remoteRoot, String uuid, String rootPath, long pageSize, long bulkCount, RevisionHandler handler, boolean reverse)
	{
		this.repositoryFactory = repositoryFactory;
		this.startRev = startRev;
		this.endRev = endRev;
		this.branch = branch;
		this.pageSize = pageSize;
		this.bulkCount = bulkCount;
		this.handler = handler;
		this.reverse = reverse;
	}

	public void fetch()
	{
		SVNRepository repo = this.repositoryFactory.createRepository(this.branch.getUrl(), true);
		try
		{
			long pegRev = this.branch.getRevision() < 0 ? repo.getLatestRevision() : this.branch.getRevision();
			long start = resolve(this.startRev, pegRev);
			long end = resolve(this.endRev, pegRev);
			long low = Math.min(start, end);
			long high = Math.max(start, end);
			List<SVNLogEntry> bulk = new ArrayList<SVNLogEntry>();
			while (low <= high)
			{
				List<SVNLogEntry> page = new ArrayList<SVNLogEntry>();
				repo.log(new String[] {""}, this.reverse ? high : low, this.reverse ? low : high, true, false, this.pageSize, page::add);
				if (page.isEmpty())
				{
					break;
				}
				for (SVNLogEntry entry : page)
				{
					bulk.add(entry);
					if (bulk.size() >= this.bulkCount)
					{
						this.handler.handleRevisions(bulk);
						bulk = new ArrayList<SVNLogEntry>();
					}
				}
				long last = page.get(page.size() - 1).getRevision();
				if (this.reverse)
				{
					high = last - 1;
				}
				else
				{
					low = last + 1;
				}
			}
			if (!bulk.isEmpty())
			{
				this.handler.handleRevisions(bulk);
			}
		}
		catch (SVNException e)
		{
			throw SvnGitException.wrapSvnError(e);
		}
	}

	private static long resolve(long revision, long pegRev)
	{
		return revision < 0 ? pegRev : revision;
	}
}
