package norterex;

/**
 * Holds no cached root, the remote's metadata does, and lets the root be cached there.
 */
public class DefaultSvnUrlProvider implements SvnUrlProvider
{
	private final SvnUrl root;
	private final SvnUrl altRoot;

	public DefaultSvnUrlProvider(SvnUrl root, SvnUrl altRoot)
	{
		this.root = root;
		this.altRoot = altRoot;
	}

	public SvnUrl getUrl()
	{
		return this.root;
	}

	public SvnUrl getAlternativeUrl()
	{
		return this.altRoot;
	}

	public SvnUrl getCachedRoot()
	{
		return null;
	}

	public boolean isRootCacheable()
	{
		return true;
	}
}
