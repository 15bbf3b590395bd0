/*
 * Numbered Bitbucket event type for comments that adds no state beyond its superclass and repeats
 * its non-null argument checks.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class BitbucketCommentEvent extends BitbucketNumberedEvent
{
  public BitbucketCommentEvent( @NotNull EventContext context, long number, @NotNull Author author, @NotNull Date time, @NotNull String title, @NotNull String description )
  {
    // The superclass constructor runs first, so its own checks fire before these; the message
    // indices skip "1" because number is a primitive long.
    super( context, number, author, time, title, description );
    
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
  }
}
