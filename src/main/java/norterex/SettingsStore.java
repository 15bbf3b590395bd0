/*
 * Keeps any number of values per string key in the order they were added and filters them by type
 * when read. It also hands out the single HTTP client created with the store, the UTC system clock
 * and the shared logger.
 */
package norterex;

import java.net.http.HttpClient;
import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Settings in memory, each key holding any number of values.
 */
public class SettingsStore
{
  private final Map<String, List<Object>> values = new HashMap<>();
  private final HttpClient httpClient = HttpClient.newHttpClient();

  public void add( @NotNull String key, @NotNull Object value )
  {
    // Duplicates are kept in the list; get later collapses equal ones.
    values.computeIfAbsent( key, k -> new ArrayList<>() ).add( value );
  }

  /**
   * The values under key that are of the given type.
   */
  public @NotNull <T> Set<T> get( @NotNull String key, @NotNull Class<T> type )
  {
    // A LinkedHashSet keeps the order of adding but drops values equal to one already taken. An
    // unknown key gives an empty set.
    Set<T> result = new LinkedHashSet<>();
    for( Object value : values.getOrDefault( key, List.of() ) )
      if( type.isInstance( value ) )
        result.add( type.cast( value ) );
    return result;
  }

  public @NotNull HttpClient getHttpClient()
  {
    return httpClient;
  }

  public @NotNull Clock getClock()
  {
    return Clock.systemUTC();
  }

  public @NotNull Logger getLogger()
  {
    return SvnGitUtil.getLogger();
  }
}
