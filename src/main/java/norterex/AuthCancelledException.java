/*
 * An OperationException whose message always reports that Bitbucket authentication was cancelled.
 */
package norterex;

public class AuthCancelledException extends OperationException
{
  public AuthCancelledException()
  {
    super( "Bitbucket authentication was cancelled." );
  }
}
