/*
 * Wraps java.net.URI for web addresses. parse throws IllegalArgumentException on malformed text,
 * and equality compares the URIs, so parsed API URLs compare directly in the tests.
 */
package norterex;

import java.net.URI;

import org.jetbrains.annotations.NotNull;

public final class Url
{
  private final URI uri;

  private Url( URI uri )
  {
    this.uri = uri;
  }

  public static @NotNull Url parse( @NotNull String url )
  {
    return new Url( URI.create( url ) );
  }

  public @NotNull String getPath()
  {
    return uri.getPath();
  }

  @Override
  public String toString()
  {
    return uri.toString();
  }

  @Override
  public boolean equals( Object other )
  {
    return other instanceof Url && ( (Url)other ).uri.equals( uri );
  }

  @Override
  public int hashCode()
  {
    return uri.hashCode();
  }
}
