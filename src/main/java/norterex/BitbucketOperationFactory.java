/*
 * Builds the concrete Operation for each kind of Bitbucket request: commit, single ref, ref
 * update, ref deletion and pull request. Typed methods check their non-null arguments and
 * construct the operation. The @Override methods accept the general interface types, cast them to
 * the Bitbucket types and forward to a typed method. Ref-based operations receive this factory and
 * its stored settings, while commit and pull-request operations receive the settings passed with
 * the call. Repository, account, options and pm are only checked and are never passed on to the
 * operations.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BitbucketOperationFactory implements OperationFactory
{
  /**
   * Settings given to ref-based operations; the commit and pull-request methods use their own
   * settings argument instead.
   */
  private final SettingsStore settings;
  /**
   * Handed only to commit operations.
   */
  private final ClientProvider clientProvider;
  
  public BitbucketOperationFactory(
      SettingsStore settings, 
      ClientProvider clientProvider )
  {
    // Neither argument is checked for null here.
    this.settings = settings;
    this.clientProvider = clientProvider;
  }
  
  /**
   * The messages skip index "1" because key is a primitive int; key is passed to the operation
   * after objectId, not in its position here.
   */
  public Operation createOperation( @NotNull Author syncKey, int key, @NotNull Commit commit, @NotNull String objectId, @NotNull Repository repository, @NotNull BitbucketAccount account, @NotNull SettingsStore settings, @NotNull OperationOptions options, @NotNull ProgressMonitor pm )
  {
    if( syncKey == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( commit == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    if( objectId == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    if( repository == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    if( account == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
    if( settings == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "6" ) );
    if( options == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "7" ) );
    if( pm == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "8" ) );
    
    return new BitbucketCommitOperation( syncKey, commit, objectId, key, clientProvider, settings );
  }
  
  /**
   * Builds an operation that executes the ref through the session; the factory passes itself and
   * its stored settings.
   */
  public Operation createOperation( @NotNull Ref ref, @NotNull Repository repository, @NotNull BitbucketAccount account, @NotNull OperationOptions options, @NotNull ProgressMonitor pm )
  {
    if( ref == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( repository == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    if( account == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    if( options == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    if( pm == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );

    // Passing this lets the created operation keep a reference to its factory.
    return new BitbucketOperation( this, settings, ref );
  }
  
  /**
   * Like createOperation for a ref, but also carries objectId, which the operation hands to
   * session.executeRef.
   */
  public Operation createRefOperation( @NotNull Ref ref, @NotNull String objectId, @NotNull Repository repository, @NotNull BitbucketAccount account, @NotNull OperationOptions options, @NotNull ProgressMonitor pm )
  {
    if( ref == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( objectId == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    if( repository == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    if( account == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    if( options == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    if( pm == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
    
    return new BitbucketRefOperation( this, settings, ref, objectId );
  }
  
  /**
   * Same checks and arguments as createRefOperation; the resulting operation calls
   * session.deleteRef with the ref and objectId instead.
   */
  public Operation createRefDeleteOperation( @NotNull Ref ref, @NotNull String objectId, @NotNull Repository repository, @NotNull BitbucketAccount account, @NotNull OperationOptions options, @NotNull ProgressMonitor pm )
  {
    if( ref == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( objectId == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    if( repository == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    if( account == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    if( options == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    if( pm == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
    
    return new BitbucketRefDeleteOperation( this, settings, ref, objectId );
  }
  
  /**
   * fixedBranch is not checked and may be null, so the message indices skip "1" for it.
   */
  public Operation createPullRequestOperation( @NotNull PullRequest pullRequest, String fixedBranch, @NotNull Repository repository, @NotNull OperationOptions options, @NotNull SettingsStore settings, @NotNull ProgressMonitor pm )
  {
    if( pullRequest == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( repository == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    if( options == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    if( settings == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    if( pm == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
    
    return new BitbucketPullRequestOperation( pullRequest, fixedBranch, settings );
  }
  
  /**
   * Builds the same BitbucketPullRequestOperation type, with the same arguments, as
   * createPullRequestOperation.
   */
  public Operation createPullRequestDeleteOperation( @NotNull PullRequest pullRequest, String fixedBranch, @NotNull Repository repository, @NotNull OperationOptions options, @NotNull SettingsStore settings, @NotNull ProgressMonitor pm )
  {
    if( pullRequest == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( repository == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    if( options == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    if( settings == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    if( pm == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
    
    return new BitbucketPullRequestOperation( pullRequest, fixedBranch, settings );
  }

  /**
   * Casts to PullRequest, so any other OperationRequest fails with ClassCastException; it forwards
   * to the typed delete variant, which builds the same operation as the typed create variant.
   */
  @Override
  public Operation createPullRequestOperation( OperationRequest pullRequest, String fixedBranch, Repository repository, OperationOptions options, SettingsStore settings, ProgressMonitor pm )
  {
    return createPullRequestDeleteOperation( (PullRequest)pullRequest, fixedBranch, repository, options, settings, pm );
  }

  /**
   * Forwards to the typed create variant; because both typed variants produce the same operation,
   * the result is the same either way.
   */
  @Override
  public Operation createPullRequestDeleteOperation( OperationRequest pullRequest, String fixedBranch, Repository repository, OperationOptions options, SettingsStore settings, ProgressMonitor pm )
  {
    return createPullRequestOperation( (PullRequest)pullRequest, fixedBranch, repository, options, settings, pm );
  }

  /**
   * The event must itself be a Ref and the target a BitbucketAccount; otherwise the casts throw
   * ClassCastException before any null check runs.
   */
  @Override
  public Operation createOperation( BitbucketEvent event, Repository repository, Target account, OperationOptions options, ProgressMonitor pm )
  {
    return createOperation( (Ref)event, repository, (BitbucketAccount)account, options, pm );
  }

  /**
   * Same casts as the event-based createOperation, then forwards objectId unchanged.
   */
  @Override
  public Operation createRefOperation( BitbucketEvent event, String objectId, Repository repository, Target account, OperationOptions options, ProgressMonitor pm )
  {
    return createRefOperation( (Ref)event, objectId, repository, (BitbucketAccount)account, options, pm );
  }

  /**
   * Casts the same way as createRefOperation does and forwards to the typed delete variant.
   */
  @Override
  public Operation createRefDeleteOperation( BitbucketEvent event, String objectId, Repository repository, Target account, OperationOptions options, ProgressMonitor pm )
  {
    return createRefDeleteOperation( (Ref)event, objectId, repository, (BitbucketAccount)account, options, pm );
  }

  /**
   * Only the target is cast; a null target passes the cast and is then rejected with index "5".
   */
  @Override
  public Operation createOperation( Author syncKey, int key, Commit commit, String objectId, Repository repository, Target account, SettingsStore settings, OperationOptions options, ProgressMonitor pm )
  {
    return createOperation( syncKey, key, commit, objectId, repository, (BitbucketAccount)account, settings, options, pm );
  }
}
