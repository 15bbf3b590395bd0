/*
 * Opens one pull request through the session it is handed. It holds the request and an optional
 * branch name; execute rejects any null argument and then passes the request's state, together
 * with that branch, to the session.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Operation that opens a pull request from its source to its destination. A given fixedBranch
 * replaces the source branch.
 */
class BitbucketPullRequestOperation extends AbstractBitbucketOperation
{
  final PullRequest pullRequest;
  /**
   * The only field that may be null; it is handed to the session unchanged.
   */
  final String fixedBranch;

  BitbucketPullRequestOperation( @NotNull PullRequest pullRequest, String fixedBranch, @NotNull SettingsStore settings )
  {
    super( settings );

    this.pullRequest = pullRequest;
    this.fixedBranch = fixedBranch;
  }

  @Override
  protected void execute(
      @NotNull Workspace workspace,
      @NotNull OperationSession session,
      @NotNull Output output,
      @NotNull Callback callback,
      @NotNull Notifier notifier,
      @NotNull Listener listener,
      @NotNull Cache cache,
      @NotNull Tracker progressTracker,
      @NotNull ProgressMonitor pm )
  {
    // Checks run in parameter order and stop at the first null, whose zero-based position is in
    // the message, e.g. a null pm reports "Argument 8".
    if( workspace == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( session == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    if( output == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    if( callback == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    if( notifier == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    if( listener == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
    if( cache == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "6" ) );
    if( progressTracker == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "7" ) );
    if( pm == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "8" ) );

    // Only the request's state goes to the session, not the PullRequest object; exceptions from
    // the session pass through uncaught.
    session.createPullRequest( pullRequest.getState(), fixedBranch );
  }
}
