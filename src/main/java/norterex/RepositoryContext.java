/*
 * Pairs a jgit repository with an offline flag and lists its remote-tracking refs as mappings. It
 * also reads and writes an svn URL and an optional rewriteRoot under a config section the caller
 * chooses. Reading and writing use the same two keys, url and rewriteRoot, so a provider that is
 * written can be read back.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Constants;

/**
 * The local git repository of a bridge and whether it may contact the server.
 */
public class RepositoryContext
{
	private final org.eclipse.jgit.lib.Repository repository;
	private final boolean offline;

	public RepositoryContext(org.eclipse.jgit.lib.Repository repository, boolean offline)
	{
		this.repository = repository;
		this.offline = offline;
	}

	public org.eclipse.jgit.lib.Repository getRepository()
	{
		return this.repository;
	}

	public boolean isOffline()
	{
		return this.offline;
	}

	/**
	 * One mapping for each ref under refs/remotes/.
	 */
	public List<RefMapping> getRefMappings()
	{
		try
		{
			List<RefMapping> mappings = new ArrayList<RefMapping>();
			// The prefix refs/remotes/ yields full names such as refs/remotes/trunk, which become
			// the mappings unchanged.
			for (org.eclipse.jgit.lib.Ref ref : this.repository.getRefDatabase().getRefsByPrefix(Constants.R_REMOTES))
			{
				mappings.add(new RefMapping(ref.getName()));
			}
			return mappings;
		}
		catch (IOException e)
		{
			// I/O failures of the ref database are rethrown unchecked.
			throw SvnGitException.wrapIoError(e);
		}
	}

	public SvnUrlProvider readUrlProvider(ConfigStore gitConfig, String section, String subsection)
	{
		// A missing url key throws SvnGitException through checkNotNull; a missing rewriteRoot
		// only leaves the alternative URL null.
		String url = SvnGitUtil.checkNotNull(gitConfig.getString(section, subsection, "url"));
		String rewriteRoot = gitConfig.getString(section, subsection, "rewriteRoot");
		return new DefaultSvnUrlProvider(SvnUrl.parse(url), rewriteRoot == null ? null : SvnUrl.parse(rewriteRoot));
	}

	public void writeUrlProvider(ConfigStore gitConfig, String section, String subsection, SvnUrlProvider provider)
	{
		gitConfig.setString(section, subsection, "url", provider.getUrl().toString());
		if (provider.getAlternativeUrl() != null)
		{
			gitConfig.setString(section, subsection, "rewriteRoot", provider.getAlternativeUrl().toString());
		}
		else
		{
			// Unset when there is no alternative, so a rewriteRoot from an earlier write does not
			// linger.
			gitConfig.unset(section, subsection, "rewriteRoot");
		}
	}
}
