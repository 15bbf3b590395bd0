package norterex;

import com.syntevo.q.gui.TextRenderer;
import com.syntevo.sc.markdown.MarkdownRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * Renders a pending request's summary line. The arguments are kept as given, null included.
 */
abstract class PendingRenderer
{
  protected final OperationRequest request;
  protected final MarkdownRenderer markup;

  protected PendingRenderer( OperationRequest request, MarkdownRenderer markup )
  {
    this.request = request;
    this.markup = markup;
  }

  public abstract void render( @NotNull TextRenderer renderer, @NotNull RenderStyle style );
}
