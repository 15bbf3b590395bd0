package norterex;

/**
 * Handed in by the caller.
 */
public interface RenderStyle
{
}
