package norterex;

import org.jetbrains.annotations.NotNull;

final class TextFormat
{
  private TextFormat()
  {
  }

  /**
   * The text on one line: line breaks and runs of blanks become one space, and the ends are
   * trimmed.
   */
  static @NotNull String format( @NotNull String text )
  {
    return text.replaceAll( "\\s+", " " ).trim();
  }
}
