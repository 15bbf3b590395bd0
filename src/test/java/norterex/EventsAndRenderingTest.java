/*
 * Checks that numbered Bitbucket events keep their constructor fields and that the
 * pending-pull-request renderer writes the target both ways round. It also checks that GitHub
 * configurations keep the URLs, alias, fingerprint and context they are given. Null for a @NotNull
 * parameter must throw IllegalArgumentException, and the message names the argument's index
 * counted from zero.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import com.syntevo.q.gui.TextRenderer;
import com.syntevo.sc.markdown.MarkdownRenderer;

import org.junit.jupiter.api.Test;

class EventsAndRenderingTest
{
  private static final EventContext CONTEXT = new EventContext() {};
  private static final RenderStyle STYLE = new RenderStyle() {};

  @Test
  void numberedEventsKeepTheirFieldsAndRejectNull()
  {
    Date time = new Date( 0 );
    Author author = new Author( "alice" );
    BitbucketCommentEvent comment = new BitbucketCommentEvent( CONTEXT, -3, author, time, "Title", "Text" );
    // A negative number is accepted and returned unchanged.
    assertEquals( -3, comment.getNumber() );
    assertSame( CONTEXT, comment.getContext() );
    assertSame( author, comment.getAuthor() );
    assertEquals( time, comment.getTime() );
    assertEquals( "Title", comment.getTitle() );
    assertEquals( "Text", comment.getDescription() );
    assertEquals( 8, new BitbucketStatusEvent( CONTEXT, 8, author, time, "", "" ).getNumber() );
    // The author is argument 1, counting the context as 0, hence the index in the message.
    IllegalArgumentException error = assertThrows( IllegalArgumentException.class, () -> new BitbucketStatusEvent( CONTEXT, 1, null, time, "", "" ) );
    assertEquals( "Argument 1 for @NotNull parameter must not be null", error.getMessage() );
  }

  @Test
  void pendingPullRequestRendersItsTarget()
  {
    Endpoint source = new Endpoint( new BitbucketAccount( "bob", "repo" ), () -> "feature" );
    Endpoint destination = new Endpoint( new BitbucketAccount( "owner", "repo" ), () -> "main" );
    // The expected output shows this title with its line break and runs of blanks collapsed to
    // single spaces and its ends trimmed.
    PullRequestState state = new PullRequestState( "  Fix\n the   build ", source, destination );
    TextRenderer plain = new TextRenderer();
    new BitbucketPendingRenderer( new PullRequest( state, false ), new MarkdownRenderer() ).render( plain, STYLE );
    // Not reversed: only the destination's owner and branch appear before the title.
    assertEquals( " to owner/main: Fix the build", plain.getText() );
    TextRenderer reversed = new TextRenderer();
    BitbucketPendingRenderer renderer = new BitbucketPendingRenderer( new PullRequest( state, true ), new MarkdownRenderer() );
    renderer.render( reversed, STYLE );
    // Reversed: the source's owner and branch come first, then the destination's branch alone.
    assertEquals( " from bob/feature to main: Fix the build", reversed.getText() );
    assertEquals( "Argument 0 for @NotNull parameter must not be null", assertThrows( IllegalArgumentException.class, () -> renderer.render( null, STYLE ) ).getMessage() );
    assertEquals( "Argument 1 for @NotNull parameter must not be null", assertThrows( IllegalArgumentException.class, () -> renderer.render( reversed, null ) ).getMessage() );
  }

  @Test
  void gitHubConfigurationNeedsAContext()
  {
    Context context = new Context() {};
    // Null is accepted for argument 2, unlike the context at index 5.
    GitHubConfiguration custom = GitHubConfiguration.create( Url.parse( "https://git.example" ), Url.parse( "https://git.example/api/v3" ), null, "work", "AB:CD", context );
    assertEquals( "https://git.example/api/v3", custom.getApiUrl().toString() );
    assertEquals( "work", custom.getAlias() );
    assertEquals( "AB:CD", custom.getFingerprint() );
    assertSame( context, custom.getContext() );
    GitHubConfiguration github = GitHubConfiguration.createDefault( context );
    // Url equality compares the parsed URIs, so this checks the default API address.
    assertEquals( Url.parse( "https://api.github.com" ), github.getApiUrl() );
    assertEquals( "https://github.com", github.getWebUrl().toString() );
    // The default configuration has no file.
    assertNull( github.getFile() );
    assertEquals( "Argument 5 for @NotNull parameter must not be null", assertThrows( IllegalArgumentException.class, () -> GitHubConfiguration.createDefault( null ) ).getMessage() );
  }
}
