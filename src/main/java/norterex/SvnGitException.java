/*
 * Turns IO, config and SVN failures into one unchecked exception type; the message-only form has
 * no cause.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.tmatesoft.svn.core.SVNException;

/**
 * Unchecked failure of the SVN remote code. The wrapped forms keep their cause.
 */
public class SvnGitException extends RuntimeException
{
	public SvnGitException(String message)
	{
		super(message);
	}

	private SvnGitException(Exception cause)
	{
		// The message is copied from the cause, so callers see the underlying text, and the cause
		// stays attached for its stack trace.
		super(cause.getMessage(), cause);
	}

	public static SvnGitException wrapIoError(IOException e)
	{
		return new SvnGitException(e);
	}

	public static SvnGitException wrapConfigError(ConfigInvalidException e)
	{
		return new SvnGitException(e);
	}

	public static SvnGitException wrapSvnError(SVNException e)
	{
		return new SvnGitException(e);
	}
}
