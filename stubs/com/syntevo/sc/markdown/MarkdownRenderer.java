package com.syntevo.sc.markdown;

/**
 * Stand-in for the host program's Markdown renderer, which is not served. Nothing calls a member
 * of it.
 */
public class MarkdownRenderer
{
}
