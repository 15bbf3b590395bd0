package norterex;

/**
 * Handed in by the caller: a branch, by its short name.
 */
public interface Ref
{
  String getName();
}
