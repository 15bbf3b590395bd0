/*
 * One runnable step; execute gets the repository, the target and the caller's hooks, and may throw
 * the unchecked OperationException.
 */
package norterex;

public interface Operation
{
  void execute( Repository repository, Target account, Output output, Callback callback, Notifier notifier, Listener listener, Cache cache, Tracker progressTracker, ProgressMonitor pm ) throws OperationException;
}
