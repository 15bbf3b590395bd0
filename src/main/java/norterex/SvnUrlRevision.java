/*
 * Pairs an SvnUrl with a revision: head builds the -1 form, which SvnLogFetcher resolves to the
 * latest revision, and at takes any number.
 */
package norterex;

/**
 * A URL at a revision; -1 stands for HEAD.
 */
public final class SvnUrlRevision
{
	private final SvnUrl url;
	private final long revision;

	private SvnUrlRevision(SvnUrl url, long revision)
	{
		this.url = url;
		this.revision = revision;
	}

	public static SvnUrlRevision at(SvnUrl url, long revision)
	{
		return new SvnUrlRevision(url, revision);
	}

	public static SvnUrlRevision head(SvnUrl url)
	{
		return new SvnUrlRevision(url, -1L);
	}

	public SvnUrl getUrl()
	{
		return this.url;
	}

	public long getRevision()
	{
		return this.revision;
	}
}
