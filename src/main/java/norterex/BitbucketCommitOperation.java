/*
 * Posts the commit's message as a comment on that commit in Bitbucket. The constructor keeps only
 * the commit and its object id and passes the settings to the superclass. execute rejects any null
 * argument and then leaves the call to the session it is handed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Operation that comments on a commit with the commit's message. The sync key, key and client
 * provider identify the commit to the caller and are not needed for the comment.
 */
class BitbucketCommitOperation extends AbstractBitbucketOperation
{
  final Commit commit;
  final String objectId;

  /**
   * syncKey, key and clientProvider are accepted but not stored, so nothing later can read them.
   */
  BitbucketCommitOperation( @NotNull Author syncKey, @NotNull Commit commit, @NotNull String objectId, int key, ClientProvider clientProvider, @NotNull SettingsStore settings )
  {
    super( settings );

    this.commit = commit;
    this.objectId = objectId;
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
    // Checked in parameter order, so the first null wins; the message gives its zero-based
    // position, e.g. a null output reports "Argument 2".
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

    // Reached only after all nine checks pass; execute catches nothing, so any exception from the
    // session propagates to the caller.
    session.addCommitComment( objectId, commit.getMessage() );
  }
}
