/*
 * Holds a commit message, which BitbucketCommitOperation posts as the comment text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class Commit
{
  private final String message;

  public Commit( @NotNull String message )
  {
    this.message = message;
  }

  public @NotNull String getMessage()
  {
    return message;
  }
}
