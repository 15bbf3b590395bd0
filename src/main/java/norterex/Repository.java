/*
 * Wraps a working tree's directory as a Workspace; the tests point it at a freshly initialised git
 * tree.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A local git working tree.
 */
public final class Repository implements Workspace
{
  private final File location;

  public Repository( @NotNull File location )
  {
    this.location = location;
  }

  public @NotNull File getLocation()
  {
    return location;
  }
}
