/*
 * A marker interface with no members; Repository implements it.
 */
package norterex;

public interface Workspace
{
}
