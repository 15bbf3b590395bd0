package com.syntevo.q.gui;

/**
 * Stand-in for the host program's GUI text renderer, which is not served: it collects the
 * appended text and gives it back. The style is not drawn.
 */
public class TextRenderer
{
  private final StringBuilder text = new StringBuilder();

  public void append( String text, int style )
  {
    append( text );
  }

  public void append( String text )
  {
    this.text.append( text );
  }

  public String getText()
  {
    return text.toString();
  }
}
