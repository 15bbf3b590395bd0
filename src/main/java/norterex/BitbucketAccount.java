/*
 * Identifies one Bitbucket repository by project key and slug, and serves as the Target that the
 * operations and REST requests act on.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A Bitbucket repository: its owner (the project key) and its name (the repository slug).
 */
public final class BitbucketAccount implements Target
{
  private final String owner;
  private final String repository;

  public BitbucketAccount( @NotNull String owner, @NotNull String repository )
  {
    this.owner = owner;
    this.repository = repository;
  }

  public @NotNull String getName()
  {
    return owner;
  }

  public @NotNull String getRepository()
  {
    return repository;
  }

  /**
   * Equal only to another BitbucketAccount with identical owner and repository strings; hashCode
   * hashes the same two fields, so equal accounts share a hash.
   */
  @Override
  public boolean equals( Object other )
  {
    return other instanceof BitbucketAccount && ( (BitbucketAccount)other ).owner.equals( owner ) && ( (BitbucketAccount)other ).repository.equals( repository );
  }

  @Override
  public int hashCode()
  {
    return Objects.hash( owner, repository );
  }
}
