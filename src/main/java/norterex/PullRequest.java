package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request to open. A reversed one is shown from its source's side.
 */
public final class PullRequest implements OperationRequest
{
  private final PullRequestState state;
  private final boolean reversed;

  public PullRequest( @NotNull PullRequestState state, boolean reversed )
  {
    this.state = state;
    this.reversed = reversed;
  }

  public @NotNull PullRequestState getState()
  {
    return state;
  }

  public boolean isReversed()
  {
    return reversed;
  }
}
