/*
 * Operation that deletes one ref through an authenticated session built by
 * AbstractBitbucketOperation, passing along the object id it was created with.
 * BitbucketOperationFactory.createRefDeleteOperation builds it after checking ref and objectId for
 * null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BitbucketRefDeleteOperation extends AbstractBitbucketOperation
{
  /**
   * Neither field is checked in this class; both are handed unchanged to session.deleteRef.
   */
  final Ref ref;
  final String objectId;
  final BitbucketOperationFactory factory;
  
  BitbucketRefDeleteOperation( BitbucketOperationFactory factory, @NotNull SettingsStore settings, Ref ref, String objectId )
  {
    super( settings );
    
    this.factory = factory;
    this.ref = ref;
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
    // Each message gives the parameter's position counting from zero; after the checks only
    // session is used, and the other arguments are accepted to match the hook.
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
    
    // Runs after authentication, because the base class calls this hook only once
    // createOperationSession has returned.
    session.deleteRef( ref, objectId );
  }
}
