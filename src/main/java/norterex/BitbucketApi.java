/*
 * Builds the REST requests for setting the default branch, creating and deleting branches,
 * commenting on commits and opening pull requests, but does not send them. Each public method
 * supplies an HTTP method, an API family, a path suffix and a JSON body, and request joins them
 * under the server's project and repository path.
 */
package norterex;

import java.net.URI;
import java.net.http.HttpRequest;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

/**
 * The Bitbucket Server REST requests, path and JSON body, against one server. Branches are given
 * by their short names.
 */
class BitbucketApi
{
  private final Url server;

  BitbucketApi( @NotNull Url server )
  {
    this.server = server;
  }

  HttpRequest.Builder setDefaultBranch( BitbucketAccount account, String branch )
  {
    return request( "PUT", "api", account, "/branches/default", json( "id", "refs/heads/" + branch ) );
  }

  HttpRequest.Builder createBranch( BitbucketAccount account, String branch, String objectId )
  {
    return request( "POST", "api", account, "/branches", json( "name", branch, "startPoint", objectId ) );
  }

  HttpRequest.Builder deleteBranch( BitbucketAccount account, String branch, String objectId )
  {
    // Deletion goes to the branch-utils API rather than the core api, and it names the branch by
    // its full ref, while creation takes the short name.
    return request( "DELETE", "branch-utils", account, "/branches", json( "name", "refs/heads/" + branch, "endPoint", objectId ) );
  }

  HttpRequest.Builder addCommitComment( BitbucketAccount account, String objectId, String text )
  {
    return request( "POST", "api", account, "/commits/" + objectId + "/comments", json( "text", text ) );
  }

  HttpRequest.Builder createPullRequest( String title, BitbucketAccount source, String sourceBranch, BitbucketAccount destination, String destinationBranch )
  {
    JsonObject body = json( "title", title );
    body.add( "fromRef", ref( source, sourceBranch ) );
    body.add( "toRef", ref( destination, destinationBranch ) );
    // The request is addressed to the destination repository, while the body's fromRef and toRef
    // carry both sides.
    return request( "POST", "api", destination, "/pull-requests", body );
  }

  private HttpRequest.Builder request( String method, String api, BitbucketAccount account, String path, JsonObject body )
  {
    String repository = "/rest/" + api + "/1.0/projects/" + account.getName() + "/repos/" + account.getRepository();
    // A trailing slash on the server is cut first, so a server written with one still yields a
    // single slash before "/rest".
    return HttpRequest.newBuilder( URI.create( server.toString().replaceFirst( "/$", "" ) + repository + path ) )
        .header( "Content-Type", "application/json" )
        .method( method, HttpRequest.BodyPublishers.ofString( body.toString() ) );
  }

  private static JsonObject ref( BitbucketAccount account, String branch )
  {
    JsonObject repository = json( "slug", account.getRepository() );
    repository.add( "project", json( "key", account.getName() ) );
    JsonObject ref = json( "id", "refs/heads/" + branch );
    ref.add( "repository", repository );
    return ref;
  }

  /**
   * Arguments are key, value pairs in order, e.g. ("id", "x") gives {"id":"x"}; with an odd count,
   * the last key reads past the array and throws.
   */
  private static JsonObject json( String... keysAndValues )
  {
    JsonObject object = new JsonObject();
    for( int i = 0; i < keysAndValues.length; i += 2 )
      object.addProperty( keysAndValues[ i ], keysAndValues[ i + 1 ] );
    return object;
  }
}
