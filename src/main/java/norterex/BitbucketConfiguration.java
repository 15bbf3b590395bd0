package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Bitbucket server with the client id and credentials to reach it, stored in the settings under
 * "bitbucket".
 */
public final class BitbucketConfiguration
{
  private final Url server;
  private final String clientId;
  private final Credentials credentials;

  public BitbucketConfiguration( @NotNull Url server, String clientId, @NotNull Credentials credentials )
  {
    this.server = server;
    this.clientId = clientId;
    this.credentials = credentials;
  }

  public @NotNull Url getServer()
  {
    return server;
  }

  public String getClientId()
  {
    return clientId;
  }

  public @NotNull Credentials getCredentials()
  {
    return credentials;
  }
}
