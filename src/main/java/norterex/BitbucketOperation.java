/*
 * Operation that asks the session to execute a single ref, once AbstractBitbucketOperation has
 * built an authenticated session. BitbucketOperationFactory creates it through createOperation,
 * passing itself, its own settings and the ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BitbucketOperation extends AbstractBitbucketOperation
{
  /**
   * Not checked in this class; BitbucketOperationFactory rejects a null ref before building one,
   * and the ref reaches session.execute unchanged.
   */
  final Ref ref;
  final BitbucketOperationFactory factory;
  
  BitbucketOperation( BitbucketOperationFactory factory, @NotNull SettingsStore settings, Ref ref )
  {
    super( settings );
    
    this.factory = factory;
    this.ref = ref;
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
    // Every argument is checked even though only session is used; the index in each message is the
    // parameter's position, starting at zero.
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
    
    // Anything session.execute throws propagates to the caller of the public execute.
    session.execute( ref );
  }
}
