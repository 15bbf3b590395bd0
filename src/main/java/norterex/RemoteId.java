package norterex;

/**
 * Name of an svn-remote, the subsection of its git config section.
 */
public final class RemoteId
{
	private final String name;

	public RemoteId(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return this.name;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof RemoteId && ((RemoteId) other).name.equals(this.name);
	}

	@Override
	public int hashCode()
	{
		return this.name.hashCode();
	}
}
