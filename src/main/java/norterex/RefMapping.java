package norterex;

/**
 * A git ref of the local repository that an svn-remote may map.
 */
public class RefMapping
{
	private final String ref;

	public RefMapping(String ref)
	{
		this.ref = ref;
	}

	public String getRef()
	{
		return this.ref;
	}
}
