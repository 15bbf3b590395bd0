/*
 * Stores one svn-remote's UUID, repository root and two revision marks as keys of a single
 * svn-remote section. They live in a config file of that remote's own under the git directory.
 * Getters read the config in memory, so stored values only show after load; setters change memory
 * until save writes the file.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;

/**
 * What the bridge remembers of one svn-remote, in a config file of its own in the git directory.
 * Revisions that were never set read as -1.
 */
public class RemoteMetadata extends FileBasedConfig
{
	private static final String SECTION = "svn-remote";

	public RemoteMetadata(RepositoryContext context, RemoteId remote)
	{
		// The remote's name goes into the file name, so remote trunk uses
		// svn-remote-trunk.metadata and each remote has its own file.
		super(new File(context.getRepository().getDirectory(), "svn-remote-" + remote + ".metadata"), FS.DETECTED);
	}

	@Override
	public void save()
	{
		try
		{
			super.save();
		}
		catch (IOException e)
		{
			// Rethrown unchecked, so callers of save need not handle IOException.
			throw SvnGitException.wrapIoError(e);
		}
	}

	public String getUuid()
	{
		return getString(SECTION, null, "uuid");
	}

	public void setUuid(String uuid)
	{
		setString(SECTION, null, "uuid", uuid);
	}

	public SvnUrl getRepositoryRoot()
	{
		String root = getString(SECTION, null, "root");
		// A missing root key reads as null instead of being parsed.
		return root == null ? null : SvnUrl.parse(root);
	}

	public void setRepositoryRoot(SvnUrl root)
	{
		setString(SECTION, null, "root", root.toString());
	}

	public long getLatestFetchedRevision()
	{
		return getLong(SECTION, null, "fetched", -1L);
	}

	public void setLatestFetchedRevision(long revision)
	{
		setLong(SECTION, null, "fetched", revision);
	}

	public long getLatestStoredRevision()
	{
		return getLong(SECTION, null, "stored", -1L);
	}

	public void setLatestStoredRevision(long revision)
	{
		setLong(SECTION, null, "stored", revision);
	}

	/**
	 * Drops every key in memory; the file only changes on the next save.
	 */
	public void reset()
	{
		clear();
	}

	public void clearCache()
	{
		// Removes the root alone and keeps the UUID and both revision marks.
		unset(SECTION, null, "root");
	}
}
