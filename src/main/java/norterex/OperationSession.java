package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The calls an authenticated operation makes on the account's Bitbucket repository.
 */
class OperationSession
{
  private final BitbucketAccount account;
  private final BitbucketConnection connection;

  OperationSession( @NotNull BitbucketAccount account, @NotNull BitbucketConnection connection, @NotNull BitbucketConfiguration configuration )
  {
    this.account = account;
    this.connection = connection;
  }

  /**
   * Makes ref the repository's default branch.
   */
  void execute( @NotNull Ref ref )
  {
    connection.send( connection.getApi().setDefaultBranch( account, ref.getName() ) );
  }

  /**
   * Creates the branch ref at objectId.
   */
  void executeRef( @NotNull Ref ref, @NotNull String objectId )
  {
    connection.send( connection.getApi().createBranch( account, ref.getName(), objectId ) );
  }

  /**
   * Deletes the branch ref if it is at objectId.
   */
  void deleteRef( @NotNull Ref ref, @NotNull String objectId )
  {
    connection.send( connection.getApi().deleteBranch( account, ref.getName(), objectId ) );
  }

  void addCommitComment( @NotNull String objectId, @NotNull String text )
  {
    connection.send( connection.getApi().addCommitComment( account, objectId, text ) );
  }

  /**
   * Opens the pull request in the destination's repository, from sourceBranch when that is given.
   */
  void createPullRequest( @NotNull PullRequestState state, String sourceBranch )
  {
    Endpoint source = state.getSource();
    Endpoint destination = state.getDestination();
    String branch = sourceBranch != null ? sourceBranch : source.getRef().getName();
    connection.send( connection.getApi().createPullRequest( state.getTitle(), (BitbucketAccount)source.getAccount(), branch, (BitbucketAccount)destination.getAccount(), destination.getRef().getName() ) );
  }
}
