package norterex;

/**
 * Handed in by the caller: told of each request sent to the server.
 */
public interface ProgressMonitor
{
  void report( String message );
}
