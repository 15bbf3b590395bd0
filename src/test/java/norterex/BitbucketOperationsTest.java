/*
 * Runs the Bitbucket operations against a local stub server. Each test gets a fresh stub
 * repository PROJ/repo, a new git tree whose origin points at the stub, and settings with one
 * Bitbucket configuration holding a client id and basic credentials. Operations are built through
 * the static session helpers or the factory and run with empty callbacks. The tests then check the
 * branches, default branch, comments and pull requests the stub recorded. The stub is stopped
 * after each test.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import norterex.stub.BitbucketStubServer;

class BitbucketOperationsTest
{
  /**
   * Forty hex digits, the length of a git object id; errorAnswersReachTheCaller builds a different
   * id of the same length.
   */
  private static final String SHA = "0123456789abcdef0123456789abcdef01234567";
  private static final BitbucketAccount ACCOUNT = new BitbucketAccount( "PROJ", "repo" );
  /**
   * Discards every progress message; the tests check the server's state, not the reports.
   */
  private static final ProgressMonitor PM = message -> {};
  private static final OperationOptions OPTIONS = new OperationOptions() {};

  private BitbucketStubServer server;
  private BitbucketStubServer.Repo state;
  private Repository repository;
  private SettingsStore settings;

  /**
   * An event that names a branch, as the ref bridges of the factory take it.
   */
  private static final class BranchEvent extends BitbucketNumberedEvent implements Ref
  {
    BranchEvent()
    {
      // Number 1, title feature and an empty description; getName returns the title, so this ref
      // is named feature.
      super( new EventContext() {}, 1, new Author( "alice" ), new Date(), "feature", "" );
    }

    public String getName()
    {
      return getTitle();
    }
  }

  @BeforeEach
  void setUp() throws Exception
  {
    // The port actually used is read back with getPort for both the origin URL and the
    // configuration URL.
    server = new BitbucketStubServer( 0 );
    state = server.createRepository( "PROJ", "repo" );
    File tree = Files.createTempDirectory( "work" ).toFile();
    try( Git git = Git.init().setDirectory( tree ).call() )
    {
      StoredConfig config = git.getRepository().getConfig();
      // The origin URL /scm/PROJ/repo.git on the stub's port matches ACCOUNT, and
      // sessionComesFromTheStoredSettings checks that the configuration lookup finds that account
      // for this tree.
      config.setString( "remote", "origin", "url", "http://127.0.0.1:" + server.getPort() + "/scm/PROJ/repo.git" );
      // Saved, so code that reads the repository's config from disk sees the remote.
      config.save();
    }
    repository = new Repository( tree );
    // Client id client with basic credentials; sessionErrors builds variants with one part
    // missing.
    settings = settings( "client", Credentials.basic( "alice", "secret" ) );
  }

  @AfterEach
  void tearDown()
  {
    server.stop();
  }

  private SettingsStore settings( String clientId, Credentials credentials )
  {
    SettingsStore settings = new SettingsStore();
    // Stored under the key bitbucket and pointing at the stub's base URL.
    settings.add( "bitbucket", new BitbucketConfiguration( Url.parse( "http://127.0.0.1:" + server.getPort() ), clientId, credentials ) );
    return settings;
  }

  private void run( Operation operation )
  {
    // Only the workspace, the account and the silent monitor carry content; every other argument
    // is an empty anonymous instance.
    operation.execute( repository, ACCOUNT, new Output() {}, new Callback() {}, new Notifier() {}, new Listener() {}, new Cache() {}, new Tracker() {}, PM );
  }

  private static PullRequest pullRequest( String title )
  {
    // Both endpoints are in ACCOUNT, with feature as source and main as destination, and the false
    // flag means the request is not reversed.
    return new PullRequest( new PullRequestState( title, new Endpoint( ACCOUNT, () -> "feature" ), new Endpoint( ACCOUNT, () -> "main" ) ), false );
  }

  @Test
  void sessionComesFromTheStoredSettings()
  {
    assertTrue( AbstractBitbucketOperation.isConfigured( repository, settings ) );
    // The first configuration entry's account equals PROJ/repo, the account in the origin URL set
    // in setUp.
    ConfigurationEntry entry = AbstractBitbucketOperation.findConfiguration( repository, settings ).getEntries().get( 0 );
    assertEquals( ACCOUNT, entry.getAccount() );
    // The second member of the returned pair is the client id from the settings, here client.
    assertEquals( "client", AbstractBitbucketOperation.createOperationSession( false, settings, repository, ACCOUNT, PM ).getSecond() );
  }

  @Test
  void sessionErrors()
  {
    SettingsStore none = new SettingsStore();
    // A store with no bitbucket entry counts as not configured, and creating a session fails with
    // the detection message below.
    assertFalse( AbstractBitbucketOperation.isConfigured( repository, none ) );
    OperationException missing = assertThrows( OperationException.class, () -> AbstractBitbucketOperation.createOperationSession( false, none, repository, ACCOUNT, PM ) );
    assertEquals( "Bitbucket configuration could not be detected.", missing.getMessage() );
    // A null client id has its own message, separate from the missing-configuration one.
    OperationException noClient = assertThrows( OperationException.class, () -> AbstractBitbucketOperation.createOperationSession( false, settings( null, Credentials.basic( "alice", "secret" ) ), repository, ACCOUNT, PM ) );
    assertEquals( "Bitbucket credentials are not yet configured.", noClient.getMessage() );
    // Basic credentials with a null user and password also fail; the message is not checked.
    assertThrows( OperationException.class, () -> AbstractBitbucketOperation.createOperationSession( false, settings( "client", Credentials.basic( null, null ) ), repository, ACCOUNT, PM ) );
    // With the first flag true and OAuth credentials built from null, the failure is
    // AuthCancelledException instead of OperationException.
    assertThrows( AuthCancelledException.class, () -> AbstractBitbucketOperation.createOperationSession( true, settings( "client", Credentials.oauth( null ) ), repository, ACCOUNT, PM ) );
  }

  @Test
  void factoryOperationsChangeTheServer()
  {
    BitbucketOperationFactory factory = new BitbucketOperationFactory( settings, null );
    // Creating feature at SHA leaves it as the stub's only branch.
    run( factory.createRefOperation( () -> "feature", SHA, repository, ACCOUNT, OPTIONS, PM ) );
    assertEquals( Map.of( "feature", SHA ), state.branches );
    run( factory.createOperation( () -> "feature", repository, ACCOUNT, OPTIONS, PM ) );
    assertEquals( "feature", state.defaultBranch );
    // The comment is stored with the commit message's line breaks intact, as the next assertion
    // shows.
    run( factory.createOperation( new Author( "alice" ), 7, new Commit( "Fix it\n\nfully" ), SHA, repository, ACCOUNT, settings, OPTIONS, PM ) );
    assertEquals( List.of( "Fix it\n\nfully" ), state.comments.get( SHA ) );
    // A null source branch means the request's own source, feature, is used.
    run( factory.createPullRequestOperation( pullRequest( "First" ), null, repository, OPTIONS, settings, PM ) );
    // Passing fixed replaces the source branch, so this second request starts from
    // refs/heads/fixed, as asserted below.
    run( factory.createPullRequestDeleteOperation( pullRequest( "Second" ), "fixed", repository, OPTIONS, settings, PM ) );
    // Branch names reach the server as full refs/heads/ ids.
    assertEquals( "refs/heads/feature", state.pullRequests.get( 0 ).getAsJsonObject( "fromRef" ).get( "id" ).getAsString() );
    assertEquals( "refs/heads/main", state.pullRequests.get( 0 ).getAsJsonObject( "toRef" ).get( "id" ).getAsString() );
    assertEquals( "refs/heads/fixed", state.pullRequests.get( 1 ).getAsJsonObject( "fromRef" ).get( "id" ).getAsString() );
    // Deleting at the SHA the branch points to removes it, leaving no branches.
    run( factory.createRefDeleteOperation( () -> "feature", SHA, repository, ACCOUNT, OPTIONS, PM ) );
    assertEquals( Map.of(), state.branches );
  }

  @Test
  void bridgesBuildTheirOwnOperation()
  {
    // Typed as the OperationFactory interface and given BranchEvent, which is also a Ref, so the
    // branch name comes from the event's title.
    OperationFactory factory = new BitbucketOperationFactory( settings, null );
    run( factory.createRefOperation( new BranchEvent(), SHA, repository, ACCOUNT, OPTIONS, PM ) );
    assertEquals( Map.of( "feature", SHA ), state.branches );
    run( factory.createOperation( new BranchEvent(), repository, ACCOUNT, OPTIONS, PM ) );
    assertEquals( "feature", state.defaultBranch );
    run( factory.createOperation( new Author( "alice" ), 7, new Commit( "Fix" ), SHA, repository, ACCOUNT, settings, OPTIONS, PM ) );
    assertEquals( List.of( "Fix" ), state.comments.get( SHA ) );
    run( factory.createPullRequestOperation( pullRequest( "First" ), null, repository, OPTIONS, settings, PM ) );
    // With a null branch both requests start from feature; only their count is checked.
    run( factory.createPullRequestDeleteOperation( pullRequest( "Second" ), null, repository, OPTIONS, settings, PM ) );
    assertEquals( 2, state.pullRequests.size() );
    run( factory.createRefDeleteOperation( new BranchEvent(), SHA, repository, ACCOUNT, OPTIONS, PM ) );
    assertEquals( Map.of(), state.branches );
  }

  @Test
  void errorAnswersReachTheCaller()
  {
    BitbucketOperationFactory factory = new BitbucketOperationFactory( settings, null );
    run( factory.createRefOperation( () -> "feature", SHA, repository, ACCOUNT, OPTIONS, PM ) );
    // A forty-character id that is not the branch's SHA, so the stub refuses the delete with 409.
    OperationException moved = assertThrows( OperationException.class, () -> run( factory.createRefDeleteOperation( () -> "feature", "f".repeat( 40 ), repository, ACCOUNT, OPTIONS, PM ) ) );
    // The stub's status and message reach the caller in the OperationException text.
    assertTrue( moved.getMessage().startsWith( "Bitbucket answered 409: Branch feature is at " ), moved.getMessage() );
    OperationException gone = assertThrows( OperationException.class, () -> run( factory.createRefDeleteOperation( () -> "missing", SHA, repository, ACCOUNT, OPTIONS, PM ) ) );
    assertEquals( "Bitbucket answered 404: Branch missing does not exist.", gone.getMessage() );
    // Neither failed delete removed feature.
    assertEquals( Map.of( "feature", SHA ), state.branches );
  }
}
