/*
 * Shared data of a Bitbucket event: its context, author, time, title and description, each
 * required and fixed once built. Subclasses pass them to the protected constructor and read them
 * back through the getters.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the Bitbucket events. Null arguments are rejected here, before any subclass checks run.
 */
public abstract class BitbucketEvent
{
  private final EventContext context;
  private final Author author;
  private final Date time;
  private final String title;
  private final String description;

  protected BitbucketEvent( @NotNull EventContext context, @NotNull Author author, @NotNull Date time, @NotNull String title, @NotNull String description )
  {
    // All five checks run in parameter order before any field is assigned; a null title, for
    // instance, reports "Argument 3".
    if( context == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( author == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    if( time == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    if( title == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    if( description == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "4" ) );

    this.context = context;
    this.author = author;
    // The Date object given is stored, and getTime later returns that same object.
    this.time = time;
    this.title = title;
    this.description = description;
  }

  public @NotNull EventContext getContext()
  {
    return context;
  }

  public @NotNull Author getAuthor()
  {
    return author;
  }

  public @NotNull Date getTime()
  {
    return time;
  }

  public @NotNull String getTitle()
  {
    return title;
  }

  public @NotNull String getDescription()
  {
    return description;
  }
}
