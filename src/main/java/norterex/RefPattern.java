package norterex;

import java.util.regex.Pattern;

/**
 * A git-svn ref mapping "svnPath:refs/remotes/...", with at most one '*' on each side. On the git
 * side the '*' stands for one path component.
 */
public final class RefPattern
{
	private final String pattern;
	private final Pattern refPattern;

	private RefPattern(String pattern, Pattern refPattern)
	{
		this.pattern = pattern;
		this.refPattern = refPattern;
	}

	public static RefPattern parse(String pattern)
	{
		int colon = pattern.lastIndexOf(':');
		String svnPath = pattern.substring(0, Math.max(colon, 0));
		String ref = pattern.substring(colon + 1);
		if (colon < 0 || svnPath.indexOf('*') != svnPath.lastIndexOf('*') || ref.indexOf('*') != ref.lastIndexOf('*'))
		{
			throw new SvnGitException("Invalid ref pattern: " + pattern);
		}
		int star = ref.indexOf('*');
		String regex = star < 0 ? Pattern.quote(ref) : Pattern.quote(ref.substring(0, star)) + "[^/]+" + Pattern.quote(ref.substring(star + 1));
		return new RefPattern(pattern, Pattern.compile(regex));
	}

	public boolean matches(String ref)
	{
		return this.refPattern.matcher(ref).matches();
	}

	@Override
	public String toString()
	{
		return this.pattern;
	}
}
