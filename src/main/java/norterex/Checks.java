/*
 * Static helper whose requireNonNull returns its argument, or throws NullPointerException when it
 * is null.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

final class Checks
{
  private Checks()
  {
  }

  static @NotNull <T> T requireNonNull( T value )
  {
    return Objects.requireNonNull( value );
  }
}
