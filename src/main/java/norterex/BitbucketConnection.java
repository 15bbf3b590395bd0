package norterex;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;

import com.google.gson.JsonParser;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the REST calls of one session: adds the credentials, sends, logs method, URL, status and
 * time taken, and turns an error status into an OperationException with the server's message.
 * The progress monitor is told of each call by the reporter.
 */
class BitbucketConnection
{
  private final BitbucketApi api;
  private final BitbucketConfiguration configuration;
  private final Clock clock;
  private final ProgressReporter reporter;
  private final Logger logger;

  BitbucketConnection( @NotNull BitbucketApi api, @NotNull BitbucketConfiguration configuration, @NotNull Clock clock, @NotNull ProgressReporter reporter, @NotNull Logger logger, @NotNull ProgressMonitor pm )
  {
    this.api = api;
    this.configuration = configuration;
    this.clock = clock;
    this.reporter = reporter;
    this.logger = logger;
  }

  @NotNull BitbucketApi getApi()
  {
    return api;
  }

  void send( @NotNull HttpRequest.Builder builder )
  {
    HttpRequest request = builder.header( "Authorization", configuration.getCredentials().getAuthorization() ).build();
    Instant start = clock.instant();
    HttpResponse<String> response = reporter.send( request );
    logger.log( request.method() + " " + request.uri() + ": " + response.statusCode() + " in " + Duration.between( start, clock.instant() ).toMillis() + " ms" );
    if( response.statusCode() >= 400 )
      throw new OperationException( "Bitbucket answered " + response.statusCode() + ": " + errorMessage( response.body() ) );
  }

  /**
   * The first message of a Bitbucket error body, or the body as it is when it has none.
   */
  private static String errorMessage( String body )
  {
    try
    {
      return JsonParser.parseString( body ).getAsJsonObject().getAsJsonArray( "errors" ).get( 0 ).getAsJsonObject().get( "message" ).getAsString();
    }
    catch( RuntimeException e )
    {
      return body;
    }
  }
}
