package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.jetbrains.annotations.NotNull;

/**
 * The git remotes that Bitbucket configurations serve: a configuration serves the URLs below its
 * server, and the last two path segments name the account (".git" cut). Registries found are kept
 * in memory and reused by a later lookup that asks for it.
 */
class ConfigurationRegistry
{
  private static final Map<List<Object>, ConfigurationRegistry> found = new ConcurrentHashMap<>();

  private final List<ConfigurationEntry> entries;

  private ConfigurationRegistry( List<ConfigurationEntry> entries )
  {
    this.entries = entries;
  }

  @NotNull List<ConfigurationEntry> getEntries()
  {
    return entries;
  }

  /**
   * The registry of the git remotes at location that one of the configurations serves, or null
   * when none is.
   */
  static ConfigurationRegistry find( @NotNull File location, @NotNull Set configurations, boolean inMemory )
  {
    return lookup( location, configurations, inMemory, () -> readRemotes( location ) );
  }

  /**
   * The configuration serving url, with the registry of that one remote, or null.
   */
  static Pair<ConfigurationRegistry, BitbucketConfiguration> findRemote( @NotNull Url url, @NotNull Set configurations, boolean inMemory )
  {
    for( Object configuration : configurations )
      if( serves( (BitbucketConfiguration)configuration, url ) )
        return new Pair<>( lookup( url, configurations, inMemory, () -> Map.of( url.toString(), url ) ), (BitbucketConfiguration)configuration );
    return null;
  }

  static @NotNull BitbucketApi createApi( @NotNull BitbucketConfiguration configuration )
  {
    return new BitbucketApi( configuration.getServer() );
  }

  private static ConfigurationRegistry lookup( Object key, Set configurations, boolean inMemory, Supplier<Map<String, Url>> remotes )
  {
    List<Object> cacheKey = Arrays.asList( key, configurations );
    ConfigurationRegistry registry = inMemory ? found.get( cacheKey ) : null;
    if( registry == null )
    {
      List<ConfigurationEntry> entries = new ArrayList<>();
      for( Map.Entry<String, Url> remote : remotes.get().entrySet() )
        for( Object configuration : configurations )
          if( serves( (BitbucketConfiguration)configuration, remote.getValue() ) )
          {
            String[] path = remote.getValue().getPath().replaceFirst( "\\.git$", "" ).split( "/" );
            entries.add( new ConfigurationEntry( new BitbucketAccount( path[ path.length - 2 ], path[ path.length - 1 ] ), new ConfigRemote( remote.getKey(), remote.getValue() ) ) );
            break;
          }
      registry = new ConfigurationRegistry( entries );
      found.put( cacheKey, registry );
    }
    return registry.entries.isEmpty() ? null : registry;
  }

  private static boolean serves( BitbucketConfiguration configuration, Url url )
  {
    String server = configuration.getServer().toString();
    return url.toString().startsWith( server.endsWith( "/" ) ? server : server + "/" );
  }

  private static Map<String, Url> readRemotes( File location )
  {
    ConfigStore config = new ConfigStore( new File( location, ".git/config" ) );
    try
    {
      config.load();
    }
    catch( IOException | ConfigInvalidException e )
    {
      throw new OperationException( "Cannot read the git configuration at " + location + ": " + e.getMessage() );
    }
    Map<String, Url> remotes = new LinkedHashMap<>();
    for( String name : config.getSubsections( "remote" ) )
    {
      String url = config.getString( "remote", name, "url" );
      if( url != null )
        remotes.put( name, Url.parse( url ) );
    }
    return remotes;
  }
}
