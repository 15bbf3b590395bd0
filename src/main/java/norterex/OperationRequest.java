/*
 * A marker type with no members, taken by the pull request factory methods.
 */
package norterex;

public interface OperationRequest
{
}
