package norterex;

import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

public final class SvnUrlUtil
{
	private SvnUrlUtil()
	{
	}

	/**
	 * True when url is ancestor itself or lies below it on the same server.
	 */
	public static boolean isAncestor(SvnUrl ancestor, SvnUrl url)
	{
		return sameServer(ancestor, url) && SVNPathUtil.isAncestor(ancestor.toSvnUrl().getPath(), url.toSvnUrl().getPath());
	}

	/**
	 * The decoded path of url below root, "" for root itself, null when url is not below root.
	 */
	public static String getRelativePath(SvnUrl root, SvnUrl url)
	{
		return !isAncestor(root, url) ? null : SVNPathUtil.getRelativePath(root.toSvnUrl().getPath(), url.toSvnUrl().getPath());
	}

	private static boolean sameServer(SvnUrl first, SvnUrl second)
	{
		SVNURL a = first.toSvnUrl();
		SVNURL b = second.toSvnUrl();
		return a.getProtocol().equals(b.getProtocol()) && a.getHost().equals(b.getHost()) && a.getPort() == b.getPort();
	}
}
