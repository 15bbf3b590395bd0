/*
 * One no-argument fetch action; implementations decide what is fetched.
 */
package norterex;

public interface LogFetcher
{
	void fetch();
}
