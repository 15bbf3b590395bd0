package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One side of a pull request: a repository and a branch of it.
 */
public final class Endpoint
{
  private final Target account;
  private final Ref ref;

  public Endpoint( @NotNull Target account, @NotNull Ref ref )
  {
    this.account = account;
    this.ref = ref;
  }

  public @NotNull Target getAccount()
  {
    return account;
  }

  public @NotNull Ref getRef()
  {
    return ref;
  }
}
