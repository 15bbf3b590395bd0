package norterex;

/**
 * Unchecked, so that it passes the operation hooks, which declare no exception.
 */
public class OperationException extends RuntimeException
{
  public OperationException( String message )
  {
    super( message );
  }
}
