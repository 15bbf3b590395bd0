/*
 * Gives a remote's URL, an optional alternative URL and a cacheable root.
 */
package norterex;

public interface SvnUrlProvider
{
	SvnUrl getUrl();

	SvnUrl getAlternativeUrl();

	SvnUrl getCachedRoot();

	boolean isRootCacheable();
}
