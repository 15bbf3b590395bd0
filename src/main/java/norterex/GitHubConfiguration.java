/*
 * Immutable value holding a GitHub host's web and API URLs, an optional file, alias and
 * fingerprint, and a required context. Instances come only from create, which takes every value,
 * or from createDefault, which fills in the public GitHub web and API hosts and a fixed
 * fingerprint.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class GitHubConfiguration
{
  private final Url webUrl;
  private final Url apiUrl;
  private final File file;
  private final String alias;
  private final String fingerprint;
  private final Context context;
  
  /**
   * Checks only the URLs; a null context reaches the private constructor and fails there with
   * index "5".
   */
  public static GitHubConfiguration create( @NotNull Url webUrl, @NotNull Url apiUrl, File file, String alias, String fingerprint, Context context )
  {
    if( webUrl == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( apiUrl == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    
    return new GitHubConfiguration( webUrl, apiUrl, file, alias, fingerprint, context );
  }
  
  /**
   * File and alias are null here; the constructor checks the context.
   */
  public static GitHubConfiguration createDefault( Context context )
  {
    return new GitHubConfiguration(
        Url.parse( "https://github.com" ),
        Url.parse( "https://api.github.com" ),
        null,
        null,
        "CF:05:98:89:CA:FF:8E:D8:5E:5C:E0:C2:E4:F7:E6:C3:C7:50:DD:5C",
        context );
  }
  
  /**
   * file, alias and fingerprint may be null; the getters return them as stored.
   */
  private GitHubConfiguration( Url webUrl, Url apiUrl, File file, String alias, String fingerprint, @NotNull Context context )
  {
    if( webUrl == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( apiUrl == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    if( context == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
    
    this.webUrl = webUrl;
    this.apiUrl = apiUrl;
    this.file = file;
    this.alias = alias;
    this.fingerprint = fingerprint;
    
    this.context = context;
  }
  
  public @NotNull Url getWebUrl()
  {
    return webUrl;
  }
  
  public @NotNull Url getApiUrl()
  {
    return apiUrl;
  }
  
  public File getFile()
  {
    return file;
  }
  
  public String getAlias()
  {
    return alias;
  }
  
  public String getFingerprint()
  {
    return fingerprint;
  }
  
  public @NotNull Context getContext()
  {
    return context;
  }
}
