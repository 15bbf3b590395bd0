/*
 * Holds the shared logger, which passes each message to the norterex java.util.logging logger at
 * INFO, and a null check.
 */
package norterex;

public final class SvnGitUtil
{
	private static final Logger logger = java.util.logging.Logger.getLogger("norterex")::info;

	private SvnGitUtil()
	{
	}

	public static <T> T checkNotNull(T value)
	{
		if (value == null)
		{
			throw new SvnGitException("Required value is missing");
		}
		return value;
	}

	public static Logger getLogger()
	{
		return logger;
	}
}
