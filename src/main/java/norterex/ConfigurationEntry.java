package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A git remote of a working tree and the Bitbucket repository it points at.
 */
final class ConfigurationEntry
{
  private final Target account;
  private final ConfigRemote remote;

  ConfigurationEntry( @NotNull Target account, @NotNull ConfigRemote remote )
  {
    this.account = account;
    this.remote = remote;
  }

  @NotNull Target getAccount()
  {
    return account;
  }

  @NotNull ConfigRemote getRemote()
  {
    return remote;
  }
}
