/*
 * Runs a Bitbucket operation by first building an authenticated session and then handing it to a
 * subclass. The public execute entry points check their arguments, call createOperationSession,
 * and pass the resulting OperationSession to the protected abstract execute that each subclass
 * implements. createOperationSession resolves the repository's configuration registry, picks the
 * entry for the given account, and looks up the configuration for that entry's remote. It then
 * checks and authenticates the credentials and wraps a new connection. The static helpers all read
 * the same "bitbucket" settings set, so configuration lookups and session creation see the same
 * data.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

abstract class AbstractBitbucketOperation implements Operation
{
  /**
   * Settings supplied by the subclass constructor; the public execute reads them when it builds
   * the session.
   */
  private final SettingsStore settings;
  
  protected AbstractBitbucketOperation( @NotNull SettingsStore settings )
  {
    this.settings = settings;
  }
  
  /**
   * True when a registry exists for the repository location; this call passes false as the last
   * argument to find, while findConfiguration and createOperationSession pass true.
   */
  public static boolean isConfigured( @NotNull Repository repository, @NotNull SettingsStore settings )
  {
    return ConfigurationRegistry.find( repository.getLocation(), getBitbucketSettings( settings ), false ) != null;
  }
  
  /**
   * The public execute calls this only after createOperationSession has returned, so
   * authentication has already succeeded.
   */
  protected abstract void execute(
      @NotNull Workspace workspace,
      @NotNull OperationSession session,
      @NotNull Output output,
      @NotNull Callback callback,
      @NotNull Notifier notifier,
      @NotNull Listener listener,
      @NotNull Cache cache,
      @NotNull Tracker tracker,
      @NotNull ProgressMonitor pm ) throws OperationException;
  
  public void execute(
      @NotNull Repository repository,
      @NotNull BitbucketAccount account,
      @NotNull Output output,
      @NotNull Callback callback,
      @NotNull Notifier notifier,
      @NotNull Listener listener,
      @NotNull Cache cache,
      @NotNull Tracker progressTracker,
      @NotNull ProgressMonitor pm ) throws OperationException
  {
    // Each message names the position of the null parameter, counting from zero, so a null account
    // reports "1".
    if( repository == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( account == null )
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
    
    // Always interactive here, so authentication may prompt through pm; an exception from session
    // creation leaves the subclass hook uncalled.
    Pair<OperationSession, String> session = createOperationSession( true, settings, repository, account, pm );
    // The client id in the pair's second slot is not used on this path.
    execute( repository, session.getFirst(), output, callback, notifier, listener, cache, progressTracker, pm );
  }
  
  /**
   * Returns the raw set stored under the "bitbucket" key for BitbucketConfiguration; every lookup
   * in this class goes through it.
   */
  public static Set getBitbucketSettings( @NotNull SettingsStore settings )
  {
    return settings.get( "bitbucket", BitbucketConfiguration.class );
  }
  
  public static ConfigurationRegistry findConfiguration( @NotNull Repository repository, @NotNull SettingsStore settings )
  {
    if( repository == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( settings == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    
    Set bitbucketSettings = getBitbucketSettings( settings );
    ConfigurationRegistry registry = ConfigurationRegistry.find( repository.getLocation(), bitbucketSettings, true );
    return registry;
  }
  
  public static Pair<OperationSession, String> createOperationSession(
      boolean interactive,
      @NotNull SettingsStore settings,
      @NotNull Repository repository,
      @NotNull BitbucketAccount account,
      @NotNull ProgressMonitor pm ) throws OperationException
  {
    // Indices start at "1" because position 0 is the primitive interactive flag.
    if( settings == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    if( repository == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    if( account == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    if( pm == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    
    Set bitbucketSettings = getBitbucketSettings( settings );
    ConfigurationRegistry defaultRegistry = ConfigurationRegistry.find( repository.getLocation(), bitbucketSettings, true );
    // Without a registry for the repository location, the method stops before any account
    // matching.
    if( defaultRegistry == null )
      throw new OperationException( "Bitbucket configuration could not be detected." );
    
    ConfigurationEntry defaultEntry = null;
    List<ConfigurationEntry> entries = defaultRegistry.getEntries();
    // The loop does not stop at a match, so if several entries share the account, the last one
    // wins.
    for( Iterator<ConfigurationEntry> i = entries.iterator(); i.hasNext(); )
    {
      ConfigurationEntry entry = i.next();
      BitbucketAccount bitbucketAccount = (BitbucketAccount)entry.getAccount();
      if( bitbucketAccount.equals( account ) )
        defaultEntry = entry;
    }
    // Without a matching account the first entry is used; for example, entries for accounts A and
    // B with account C given yield A's entry. An empty list throws and asks the user to refresh.
    if( defaultEntry == null )
    {
      if( entries.size() > 0 )
        defaultEntry = defaultRegistry.getEntries().get( 0 );
      else
        throw new OperationException( "In-memory Bitbucket configuration seems to be outdated, please Refresh." );
    }
    
    ConfigRemote remoteData = Checks.requireNonNull( defaultEntry ).getRemote();
    Url remoteUrl = remoteData.getUrl();
    // The remote's URL, not the repository location, selects the configuration that supplies the
    // client id and credentials.
    Pair<ConfigurationRegistry, BitbucketConfiguration> remoteConfiguration = ConfigurationRegistry.findRemote( remoteData.getUrl(), bitbucketSettings, true );
    if( remoteConfiguration == null )
    {
      throw new OperationException( "Bitbucket configuration for '" + remoteUrl + "' could not be detected." );
    }
    
    BitbucketConfiguration configuration = remoteConfiguration.getSecond();
    String clientId = configuration.getClientId();
    
    Credentials credentials = configuration.getCredentials();
    // A client id must exist and the credentials must be basic or OAuth; otherwise the method
    // throws before anything is contacted.
    if( ( clientId == null ) || ( !credentials.isBasic() && !credentials.isOAuth() ) )
      throw new OperationException( "Bitbucket credentials are not yet configured." );
    
    // The prompt gets pm only in interactive mode; a false result raises AuthCancelledException
    // rather than OperationException.
    if( !credentials.authenticate( new AuthPrompt( null, interactive ? pm : null ) ) )
      throw new AuthCancelledException();
    
    BitbucketApi api = ConfigurationRegistry.createApi( configuration );
    // The progress reporter wraps the settings' HTTP client and pm; the connection shares pm, plus
    // the clock and logger from the same settings.
    ProgressReporter reporter = new ProgressReporter( settings.getHttpClient(), pm );
    BitbucketConnection connection = new BitbucketConnection( api, configuration, settings.getClock(), reporter, settings.getLogger(), pm );
    
    // The session pairs the requested account, not necessarily the chosen entry's account, with
    // the connection; the client id rides along in the second slot.
    Pair<OperationSession, String> result = new Pair<OperationSession, String>( new OperationSession( account, connection, configuration ), clientId );
    return result;
  }
  
  @Override
  public void execute(
      Repository repository,
      Target account,
      Output output,
      Callback callback,
      Notifier notifier,
      Listener listener,
      Cache cache,
      Tracker progressTracker,
      ProgressMonitor pm ) throws OperationException
  {
    // A Target that is not a BitbucketAccount fails here with ClassCastException, before any
    // argument checks run.
    execute( repository, (BitbucketAccount)account, output, callback, notifier, listener, cache, progressTracker, pm );
  }
}
