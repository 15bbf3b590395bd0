/*
 * Immutable holder of an author's name, which is set once at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class Author
{
  private final String name;

  public Author( @NotNull String name )
  {
    this.name = name;
  }

  public @NotNull String getName()
  {
    return name;
  }
}
