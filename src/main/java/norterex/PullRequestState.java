/*
 * Holds a pull request's fixed title and its source and destination endpoints. OperationSession
 * reads the branches from them and sends the title to the server.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PullRequestState
{
  private final String title;
  private final Endpoint source;
  private final Endpoint destination;

  public PullRequestState( @NotNull String title, @NotNull Endpoint source, @NotNull Endpoint destination )
  {
    this.title = title;
    this.source = source;
    this.destination = destination;
  }

  public @NotNull String getTitle()
  {
    return title;
  }

  public @NotNull Endpoint getSource()
  {
    return source;
  }

  public @NotNull Endpoint getDestination()
  {
    return destination;
  }
}
