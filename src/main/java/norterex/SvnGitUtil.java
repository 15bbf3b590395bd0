package norterex;

public final class SvnGitUtil
{
	private static final Logger logger = java.util.logging.Logger.getLogger("norterex")::info;

	private SvnGitUtil()
	{
	}

	public static Object checkNotNull(Object value)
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
