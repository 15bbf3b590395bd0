package norterex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

/**
 * Bitbucket credentials: basic (user and password) or OAuth (token). A secret that is not stored
 * is asked for by authenticate and kept once given.
 */
public final class Credentials
{
  private final String user;
  private final boolean oauth;
  private String secret;

  private Credentials( String user, String secret, boolean oauth )
  {
    this.user = user;
    this.secret = secret;
    this.oauth = oauth;
  }

  public static @NotNull Credentials basic( String user, String password )
  {
    return new Credentials( user, password, false );
  }

  public static @NotNull Credentials oauth( String token )
  {
    return new Credentials( null, token, true );
  }

  public boolean isBasic()
  {
    return !oauth && user != null;
  }

  public boolean isOAuth()
  {
    return oauth;
  }

  /**
   * True when the secret is known, else when the prompt gives one.
   */
  public boolean authenticate( @NotNull AuthPrompt prompt )
  {
    if( secret == null )
      secret = prompt.ask( oauth ? "Bitbucket token" : "Bitbucket password for " + user );
    return secret != null;
  }

  @NotNull String getAuthorization()
  {
    return oauth ? "Bearer " + secret : "Basic " + Base64.getEncoder().encodeToString( ( user + ":" + secret ).getBytes( StandardCharsets.UTF_8 ) );
  }
}
