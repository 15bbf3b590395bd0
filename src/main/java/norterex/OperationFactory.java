/*
 * Builds Operations for pull requests, Bitbucket events, refs and commits without running them;
 * the caller runs each one through execute. The two createOperation overloads differ by input: one
 * takes an event and a target, the other a commit with its object id, sync key, key and settings.
 */
package norterex;

public interface OperationFactory
{
  Operation createPullRequestOperation( OperationRequest pullRequest, String fixedBranch, Repository repository, OperationOptions options, SettingsStore settings, ProgressMonitor pm );

  Operation createPullRequestDeleteOperation( OperationRequest pullRequest, String fixedBranch, Repository repository, OperationOptions options, SettingsStore settings, ProgressMonitor pm );

  Operation createOperation( BitbucketEvent event, Repository repository, Target account, OperationOptions options, ProgressMonitor pm );

  Operation createRefOperation( BitbucketEvent event, String objectId, Repository repository, Target account, OperationOptions options, ProgressMonitor pm );

  Operation createRefDeleteOperation( BitbucketEvent event, String objectId, Repository repository, Target account, OperationOptions options, ProgressMonitor pm );

  Operation createOperation( Author syncKey, int key, Commit commit, String objectId, Repository repository, Target account, SettingsStore settings, OperationOptions options, ProgressMonitor pm );
}
