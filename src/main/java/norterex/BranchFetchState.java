package norterex;

/**
 * The svn revisions that a branch holds, -1 when none.
 */
public interface BranchFetchState
{
	long getFirstRevision();

	long getLastRevision();
}
