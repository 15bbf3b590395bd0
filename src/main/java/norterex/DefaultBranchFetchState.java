/*
 * Finds the lowest and highest svn revision named by git-svn-id lines in all commits reachable
 * from one ref. Nothing is cached: each getter walks the whole history again, so its result
 * follows the ref and the fetched revision as they are at the time of the call.
 */
package norterex;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * Reads the "git-svn-id: URL@REV UUID" lines of a ref's commits. Only lines of the given UUID
 * count when one is given, and none above the fetched revision once that is set.
 */
public class DefaultBranchFetchState implements BranchFetchState
{
	/**
	 * Multiline mode lets ^ and $ match at each line of a message, so every such line counts;
	 * group 1 is the revision and group 2 the UUID.
	 */
	private static final Pattern SVN_ID = Pattern.compile("^git-svn-id: \\S+@(\\d+) (\\S+)$", Pattern.MULTILINE);

	private final RepositoryContext context;
	private final String uuid;
	private final String ref;
	private long fetchedRevision = -1L;

	public DefaultBranchFetchState(RepositoryContext context, String uuid, String ref)
	{
		this.context = context;
		this.uuid = uuid;
		this.ref = ref;
	}

	public void setFetchedRevision(long revision)
	{
		this.fetchedRevision = revision;
	}

	public long getFirstRevision()
	{
		return readRevisions()[0];
	}

	public long getLastRevision()
	{
		return readRevisions()[1];
	}

	private long[] readRevisions()
	{
		// Both ends start at -1 and stay there when the ref does not resolve or no line qualifies.
		long[] range = {-1L, -1L};
		try (RevWalk walk = new RevWalk(this.context.getRepository()))
		{
			ObjectId head = this.context.getRepository().resolve(this.ref);
			if (head == null)
			{
				return range;
			}
			walk.markStart(walk.parseCommit(head));
			for (RevCommit commit : walk)
			{
				Matcher matcher = SVN_ID.matcher(commit.getFullMessage());
				while (matcher.find())
				{
					long revision = Long.parseLong(matcher.group(1));
					if ((this.uuid != null && !this.uuid.equals(matcher.group(2))) || (this.fetchedRevision >= 0 && revision > this.fetchedRevision))
					{
						continue;
					}
					// The first qualifying revision seeds the minimum; e.g. revisions 12, 7 and 30
					// give 7 and 30.
					range[0] = range[0] == -1L ? revision : Math.min(range[0], revision);
					range[1] = Math.max(range[1], revision);
				}
			}
			return range;
		}
		catch (IOException e)
		{
			throw SvnGitException.wrapIoError(e);
		}
	}
}
