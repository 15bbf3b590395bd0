/*
 * Wraps an SVNKit URL so that parsing and path changes throw the unchecked SvnGitException instead
 * of SVNException. Each change returns a new instance, and equality and hashing follow the wrapped
 * URL.
 */
package norterex;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

public final class SvnUrl
{
	private final SVNURL url;

	private SvnUrl(SVNURL url)
	{
		this.url = url;
	}

	public static SvnUrl parse(String url)
	{
		try
		{
			// parseURIEncoded expects the text in URI-encoded form.
			return new SvnUrl(SVNURL.parseURIEncoded(url));
		}
		catch (SVNException e)
		{
			throw SvnGitException.wrapSvnError(e);
		}
	}

	public SVNURL toSvnUrl()
	{
		return this.url;
	}

	public SvnUrl appendPath(String path, boolean encoded)
	{
		try
		{
			return new SvnUrl(this.url.appendPath(path, encoded));
		}
		catch (SVNException e)
		{
			throw SvnGitException.wrapSvnError(e);
		}
	}

	public SvnUrl getParent()
	{
		try
		{
			return new SvnUrl(this.url.removePathTail());
		}
		catch (SVNException e)
		{
			throw SvnGitException.wrapSvnError(e);
		}
	}

	@Override
	public String toString()
	{
		return this.url.toString();
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof SvnUrl && ((SvnUrl) other).url.equals(this.url);
	}

	@Override
	public int hashCode()
	{
		return this.url.hashCode();
	}
}
