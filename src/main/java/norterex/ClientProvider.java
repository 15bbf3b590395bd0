package norterex;

/**
 * Handed in by the caller.
 */
public interface ClientProvider
{
}
