/*
 * Renders a pull request's one-line pending summary: a direction phrase naming owner and branch,
 * then a colon and the formatted title.
 */
package norterex;

import com.syntevo.q.gui.TextRenderer;
import com.syntevo.sc.markdown.MarkdownRenderer;

import org.jetbrains.annotations.NotNull;

class BitbucketPendingRenderer extends PendingRenderer
{
  /**
   * Kept here as well as passed to the superclass, since render reads its state.
   */
  private final PullRequest pullRequest;
  
  public BitbucketPendingRenderer( @NotNull PullRequest pullRequest, @NotNull MarkdownRenderer markup )
  {
    super( pullRequest, markup );
    
    if( pullRequest == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( markup == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    
    this.pullRequest = pullRequest;
  }
  
  @Override
  public void render( @NotNull TextRenderer renderer, @NotNull RenderStyle style )
  {
    if( renderer == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    if( style == null )
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    
    // A reversed request shows both source and destination. For example, source owner "ann",
    // source ref "feature" and destination ref "main" give " from ann/feature to main: " followed
    // by the title; otherwise only " to owner/ref" naming the destination appears.
    boolean isReversed = pullRequest.isReversed();
    PullRequestState state = pullRequest.getState();
    Endpoint destination = state.getDestination();
    if( isReversed )
    {
      Endpoint source = state.getSource();
      // Both account casts assume the endpoints hold Bitbucket accounts; any other type fails with
      // ClassCastException.
      String sourceOwner = ((BitbucketAccount)source.getAccount()).getName();
      String message = " from " + sourceOwner + "/" + source.getRef().getName() + " to " + destination.getRef().getName();
      renderer.append( message, 16 );
    }
    else
    {
      String destinationOwner = ((BitbucketAccount)destination.getAccount()).getName();
      String message = " to " + destinationOwner + "/" + destination.getRef().getName();
      renderer.append( message, 16 );
    }
    renderer.append( ": ", 16 );
    renderer.append( TextFormat.format( state.getTitle() ) );
  }
}
