/*
 * Each request passes the header check, path match and JSON body parse, then is dispatched under
 * the instance lock as a "METHOD api-or-branch-utils path" string; every Failure becomes a JSON
 * errors body.
 */
package norterex.stub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for a Bitbucket Server, which cannot be had here. A small HTTP server (the JDK's) on
 * 127.0.0.1 that keeps projects, repositories, branches, commit comments and pull requests in
 * memory and serves the REST calls that norterex.BitbucketApi makes, and the branch list that the
 * example reads. A request without an Authorization header gets 401; any credentials pass.
 * <p>
 * Run: {@code java norterex.stub.BitbucketStubServer PORT PROJECT/repo...}
 */
public class BitbucketStubServer
{
  private static final Pattern PATH = Pattern.compile( "/rest/(api|branch-utils)/1\\.0/projects/([^/]+)/repos/([^/]+)(/.*)" );

  /**
   * One repository's state. Branches map short names to commit ids.
   */
  public static final class Repo
  {
    public final Map<String, String> branches = new TreeMap<>();
    public final Map<String, List<String>> comments = new TreeMap<>();
    public final List<JsonObject> pullRequests = new ArrayList<>();
    public String defaultBranch;
  }

  private static final class Failure extends RuntimeException
  {
    final int status;

    Failure( int status, String message )
    {
      super( message );
      this.status = status;
    }
  }

  private final Map<String, Repo> repos = new TreeMap<>();
  private final HttpServer server;

  public BitbucketStubServer( int port ) throws IOException
  {
    server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
    server.createContext( "/rest/", this::handle );
    server.start();
  }

  public static void main( String[] args ) throws IOException
  {
    BitbucketStubServer stub = new BitbucketStubServer( Integer.parseInt( args[ 0 ] ) );
    for( int i = 1; i < args.length; i++ )
      stub.createRepository( args[ i ].split( "/" )[ 0 ], args[ i ].split( "/" )[ 1 ] );
    System.out.println( "Bitbucket stand-in on http://127.0.0.1:" + stub.getPort() + " serving " + stub.repos.keySet() );
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  public void stop()
  {
    server.stop( 0 );
  }

  public synchronized Repo createRepository( String project, String slug )
  {
    return repos.computeIfAbsent( project + "/" + slug, key -> new Repo() );
  }

  public synchronized Repo getRepository( String project, String slug )
  {
    return repos.get( project + "/" + slug );
  }

  private void handle( HttpExchange exchange ) throws IOException
  {
    int status = 200;
    String answer;
    try
    {
      if( exchange.getRequestHeaders().getFirst( "Authorization" ) == null )
        throw new Failure( 401, "Authentication required." );
      Matcher path = PATH.matcher( exchange.getRequestURI().getPath() );
      if( !path.matches() )
        throw new Failure( 404, "No such resource." );
      String body = new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 );
      JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString( body ).getAsJsonObject();
      synchronized( this )
      {
        Repo repo = repos.get( path.group( 2 ) + "/" + path.group( 3 ) );
        if( repo == null )
          throw new Failure( 404, "Repository " + path.group( 2 ) + "/" + path.group( 3 ) + " does not exist." );
        answer = answer( exchange.getRequestMethod() + " " + path.group( 1 ) + " " + path.group( 4 ), request, repo );
      }
    }
    catch( Failure failure )
    {
      status = failure.status;
      JsonObject error = new JsonObject();
      error.addProperty( "message", failure.getMessage() );
      JsonArray errors = new JsonArray();
      errors.add( error );
      JsonObject object = new JsonObject();
      object.add( "errors", errors );
      answer = object.toString();
    }
    byte[] bytes = answer.getBytes( StandardCharsets.UTF_8 );
    exchange.getResponseHeaders().set( "Content-Type", "application/json" );
    exchange.sendResponseHeaders( status, bytes.length );
    exchange.getResponseBody().write( bytes );
    exchange.close();
  }

  private static String answer( String call, JsonObject request, Repo repo )
  {
    if( call.equals( "GET api /branches" ) )
    {
      // Unlike Bitbucket Server's paged answers, the page carries only values, without isLastPage,
      // start or limit.
      JsonArray values = new JsonArray();
      for( Map.Entry<String, String> branch : repo.branches.entrySet() )
      {
        JsonObject value = new JsonObject();
        value.addProperty( "displayId", branch.getKey() );
        value.addProperty( "latestCommit", branch.getValue() );
        value.addProperty( "isDefault", branch.getKey().equals( repo.defaultBranch ) );
        values.add( value );
      }
      JsonObject page = new JsonObject();
      page.add( "values", values );
      return page.toString();
    }
    if( call.equals( "PUT api /branches/default" ) )
    {
      repo.defaultBranch = shortName( request.get( "id" ).getAsString() );
      return "{}";
    }
    if( call.equals( "POST api /branches" ) )
    {
      String name = request.get( "name" ).getAsString();
      if( repo.branches.containsKey( name ) )
        throw new Failure( 409, "Branch " + name + " already exists." );
      repo.branches.put( name, request.get( "startPoint" ).getAsString() );
      return request.toString();
    }
    if( call.equals( "DELETE branch-utils /branches" ) )
    {
      String name = shortName( request.get( "name" ).getAsString() );
      String at = repo.branches.get( name );
      if( at == null )
        throw new Failure( 404, "Branch " + name + " does not exist." );
      if( request.has( "endPoint" ) && !at.equals( request.get( "endPoint" ).getAsString() ) )
        throw new Failure( 409, "Branch " + name + " is at " + at + ", not at " + request.get( "endPoint" ).getAsString() + "." );
      repo.branches.remove( name );
      return "{}";
    }
    Matcher comment = Pattern.compile( "POST api /commits/([^/]+)/comments" ).matcher( call );
    if( comment.matches() )
    {
      repo.comments.computeIfAbsent( comment.group( 1 ), key -> new ArrayList<>() ).add( request.get( "text" ).getAsString() );
      return request.toString();
    }
    if( call.equals( "POST api /pull-requests" ) )
    {
      // Ids count from 1 per repository, and the request is stored as sent, without the branch
      // checks Bitbucket Server makes.
      request.addProperty( "id", repo.pullRequests.size() + 1 );
      repo.pullRequests.add( request );
      return request.toString();
    }
    throw new Failure( 405, "Not served: " + call );
  }

  private static String shortName( String ref )
  {
    return ref.replaceFirst( "^refs/heads/", "" );
  }
}
