/*
 * Sends one HTTP request through the given client and first tells the progress monitor its method
 * and URI. The whole response body is read as a string.
 */
package norterex;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.jetbrains.annotations.NotNull;

/**
 * Sends a request and tells the progress monitor of it.
 */
class ProgressReporter
{
  private final HttpClient client;
  private final ProgressMonitor pm;

  ProgressReporter( @NotNull HttpClient client, @NotNull ProgressMonitor pm )
  {
    this.client = client;
    this.pm = pm;
  }

  @NotNull HttpResponse<String> send( @NotNull HttpRequest request )
  {
    // The report comes before the send, so the monitor also hears of requests that then fail.
    pm.report( request.method() + " " + request.uri() );
    try
    {
      return client.send( request, HttpResponse.BodyHandlers.ofString() );
    }
    catch( IOException | InterruptedException e )
    {
      // I/O failure and interruption both become one unchecked OperationException naming the URI
      // and the cause. Error statuses such as 404 are returned, not thrown.
      throw new OperationException( "Bitbucket request " + request.uri() + " failed: " + e );
    }
  }
}
