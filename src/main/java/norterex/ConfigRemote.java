package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A git remote, by name and URL.
 */
final class ConfigRemote
{
  private final String name;
  private final Url url;

  ConfigRemote( @NotNull String name, @NotNull Url url )
  {
    this.name = name;
    this.url = url;
  }

  @NotNull Url getUrl()
  {
    return url;
  }
}
