package norterex;

import java.io.Console;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for a missing secret on the console, only when a progress monitor is given (the call is
 * interactive) and a console exists. The parent is the window a GUI prompt would belong to.
 */
public final class AuthPrompt
{
  private final ProgressMonitor pm;

  public AuthPrompt( Object parent, ProgressMonitor pm )
  {
    this.pm = pm;
  }

  /**
   * The secret typed, or null for none.
   */
  public String ask( @NotNull String what )
  {
    Console console = System.console();
    if( pm == null || console == null )
      return null;
    char[] secret = console.readPassword( "%s: ", what );
    return secret == null || secret.length == 0 ? null : new String( secret );
  }
}
