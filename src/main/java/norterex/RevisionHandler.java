package norterex;

import java.util.List;

import org.tmatesoft.svn.core.SVNLogEntry;

/**
 * Handed in by the caller: receives the fetched log entries, one bulk at a time.
 */
public interface RevisionHandler
{
	void handleRevisions(List<SVNLogEntry> entries);
}
