/*
 * Base for Bitbucket events that carry a long number alongside the context, author, time, title
 * and description passed to BitbucketEvent.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public abstract class BitbucketNumberedEvent extends BitbucketEvent
{
  /**
   * Set once in the constructor and exposed through the final getNumber, so subclasses can neither
   * change nor override it; any long, including zero or negative, is accepted.
   */
  private final long number;
  
  protected BitbucketNumberedEvent( @NotNull EventContext context, long number, @NotNull Author author, @NotNull Date time, @NotNull String title, @NotNull String description )
  {
    super( context, author, time, title, description );
    
    // Index "1" is skipped since number is primitive and cannot be null.
    if( context == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( author == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    if( time == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    if( title == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );
    if( description == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "5" ) );
    
    this.number = number;
  }
  
  public final long getNumber()
  {
    return number;
  }
}
