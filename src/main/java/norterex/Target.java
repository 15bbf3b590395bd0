/*
 * A marker interface with no members, for types to implement.
 */
package norterex;

public interface Target
{
}
