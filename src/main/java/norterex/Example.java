/*
 * Runs end to end from a temporary directory that is at once a JGit repository and the Repository
 * given to the Bitbucket operation. The command-line arguments feed both the git config, which is
 * written and saved before anything reads it, and the Bitbucket account, so the origin URL and the
 * account name the same project and repository.
 */
package norterex;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.eclipse.jgit.api.Git;

/**
 * One short run of the library: reads an svn-remote from a git config and prints what SvnRemote
 * reports of the server, then creates a branch through BitbucketOperationFactory and prints the
 * branches that the Bitbucket server then holds.
 * <p>
 * Arguments: SVN_URL BITBUCKET_SERVER_URL PROJECT/repo
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		File tree = Files.createTempDirectory("example").toFile();
		Git git = Git.init().setDirectory(tree).call();
		ConfigStore gitConfig = new ConfigStore(new File(git.getRepository().getDirectory(), "config"));
		// Loaded first so that save writes the existing settings back along with the new ones.
		gitConfig.load();
		gitConfig.setString("svn-remote", "svn", "url", args[0]);
		gitConfig.setString("svn-remote", "svn", "fetch", "trunk:refs/remotes/svn/trunk");
		// ConfigurationRegistry cuts ".git" and takes the last two path segments, so this URL maps
		// to the same project and repository as the account built below.
		gitConfig.setString("remote", "origin", "url", args[1] + "/scm/" + args[2] + ".git");
		gitConfig.save();

		RepositoryContext context = new RepositoryContext(git.getRepository(), false);
		SvnRepositoryProvider provider = SvnRepositoryProvider.createFactory(null);
		SvnRemote remote = new SvnRemote(new RemoteConfig(context, new RemoteId("svn"), gitConfig, "svn-remote"), context, provider);
		System.out.println("SVN head revision: " + remote.getHeadRevision());
		System.out.println("SVN repository UUID: " + remote.getUuid());
		provider.dispose();

		SettingsStore settings = new SettingsStore();
		settings.add("bitbucket", new BitbucketConfiguration(Url.parse(args[1]), "example", Credentials.basic("example", "example")));
		Repository repository = new Repository(tree);
		// args[2] must contain a slash, e.g. "PRJ/repo" gives owner PRJ and repository repo;
		// without one, the [1] index throws.
		BitbucketAccount account = new BitbucketAccount(args[2].split("/")[0], args[2].split("/")[1]);
		String objectId = git.commit().setMessage("example").call().getName();
		ProgressMonitor pm = System.out::println;
		new BitbucketOperationFactory(settings, null).createRefOperation(() -> "example", objectId, repository, account, new OperationOptions() {}, pm)
				.execute(repository, account, new Output() {}, new Callback() {}, new Notifier() {}, new Listener() {}, new Cache() {}, new Tracker() {}, pm);

		// Lists the branches straight from the REST API, outside the operation classes, and reads
		// only the response's values array.
		HttpRequest list = HttpRequest.newBuilder(URI.create(args[1] + "/rest/api/1.0/projects/" + account.getName() + "/repos/" + account.getRepository() + "/branches"))
				.header("Authorization", Credentials.basic("example", "example").getAuthorization()).build();
		String branches = settings.getHttpClient().send(list, HttpResponse.BodyHandlers.ofString()).body();
		for (JsonElement branch : JsonParser.parseString(branches).getAsJsonObject().getAsJsonArray("values"))
		{
			System.out.println("Bitbucket branch: " + branch.getAsJsonObject().get("displayId").getAsString() + " at " + branch.getAsJsonObject().get("latestCommit").getAsString());
		}
	}
}
