/*
 * Takes one text line per call; BitbucketConnection logs each REST call through it.
 */
package norterex;

public interface Logger
{
	void log(String message);
}
