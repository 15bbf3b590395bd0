/*
 * Exercises SvnRemote and RemoteConfig against the live svnserve from SvnServer, which is started
 * once before all tests and stopped after them. Each test builds its own temporary Git repository
 * with context, writes an svn-remote section into that repository's config with config, and wraps
 * it in a RemoteConfig and SvnRemote with remote, so the tests share only the server. The
 * expectations cover reading and writing the section, rejected layouts, anonymous and password
 * access, UUID and root discovery, the stored latest-fetched revision, revisions taken from
 * git-svn-id lines of local commits, and paged log reading.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.SVNAuthentication;
import org.tmatesoft.svn.core.auth.SVNPasswordAuthentication;
import org.tmatesoft.svn.core.io.ISVNTunnelProvider;

class SvnRemoteTest
{
	/**
	 * Shared by every test; startServer sets it before any test runs.
	 */
	private static SvnServer server;

	@BeforeAll
	static void startServer() throws Exception
	{
		server = new SvnServer();
	}

	@AfterAll
	static void stopServer()
	{
		server.stop();
	}

	private static RepositoryContext context(boolean offline) throws Exception
	{
		// Each call makes a new temporary directory, so refs and config never leak between tests;
		// the flag is passed on unchanged as the context's offline switch.
		return new RepositoryContext(Git.init().setDirectory(Files.createTempDirectory("git").toFile()).call().getRepository(), offline);
	}

	private static ConfigStore config(RepositoryContext context, String text) throws Exception
	{
		// The file replaces the config that git init wrote in the Git directory, and the section
		// header is prefixed so callers pass only key lines.
		File file = new File(context.getRepository().getDirectory(), "config");
		Files.writeString(file.toPath(), "[svn-remote \"svn\"]\n" + text);
		ConfigStore config = new ConfigStore(file);
		config.load();
		return config;
	}

	private static SvnRemote remote(RepositoryContext context, String url, String extra) throws Exception
	{
		// Every remote maps trunk to refs/remotes/svn/trunk; the extra lines, such as rewriteUUID,
		// follow that mapping.
		RemoteConfig config = new RemoteConfig(context, new RemoteId("svn"), config(context, "url = " + url + "\nfetch = trunk:refs/remotes/svn/trunk\n" + extra), "svn-remote");
		// createFactory(null) gives no credentials, so only the anonymously readable "open"
		// repository can be reached.
		return new SvnRemote(config, context, SvnRepositoryProvider.createFactory(null));
	}

	/**
	 * Records each URL for which credentials are requested and answers with user alice and the
	 * given password; no tunnel provider is offered.
	 */
	private static SvnCredentialsProvider credentials(String password, List<SVNURL> asked)
	{
		return new SvnCredentialsProvider()
		{
			public ISVNTunnelProvider getTunnelProvider()
			{
				return null;
			}

			public SVNAuthentication getCredentials(String kind, SVNURL url)
			{
				asked.add(url);
				return SVNPasswordAuthentication.newInstance("alice", password.toCharArray(), false, url, false);
			}
		};
	}

	@Test
	void remoteConfigReadsAndWritesTheSvnRemoteSection() throws Exception
	{
		RepositoryContext context = context(false);
		// The additional-branches value joins its two entries with a doubled ";;", which the
		// written text later shows collapsed.
		String section = "url = " + server.url("open/project") + "\nrewriteRoot = svn://mirror/project\nrewriteUUID = 1234\n"
				+ "fetch = trunk:refs/remotes/svn/trunk\nbranches = branches/*:refs/remotes/svn/*\ntags = tags/*:refs/remotes/svn/tags/*\n"
				+ "additional-branches = \"a:refs/remotes/svn/a;;b:refs/remotes/svn/b\"\nexcludeBranches = refs/remotes/svn/x\n";
		RemoteConfig config = new RemoteConfig(context, new RemoteId("svn"), config(context, section), "svn-remote");
		assertEquals(server.url("open/project"), config.getRootUrl().toString());
		assertEquals("svn://mirror", config.getParentRoot().toString());
		assertEquals("1234", config.getRewriteUuid());
		assertEquals(2, config.getRefConfig().getAdditionalBranches().size());
		assertEquals("branches/*:refs/remotes/svn/*", config.getRefConfig().findMapping(new RefMapping("refs/remotes/svn/y")).toString());
		assertNull(config.getRefConfig().findMapping(new RefMapping("refs/remotes/svn/x")));
		assertNull(config.getRefConfig().findMapping(new RefMapping("refs/remotes/svn/y/z")));
		// Moving to the same context is expected to hand back the very same instance.
		assertSame(config, config.moveTo(context));

		ConfigStore written = new ConfigStore(new File(context.getRepository().getDirectory(), "written"));
		config.writeConfig(context, written, "svn-remote");
		written.save();
		written.load();
		// Written text must equal the original section except that the empty entry between ";;" is
		// dropped, so keys also keep their order and spelling.
		assertEquals(config(context, section).toText().replace("a;;b", "a;b"), written.toText());
	}

	@Test
	void invalidLayoutsFail() throws Exception
	{
		RepositoryContext context = context(false);
		// A url without a fetch line is rejected, as are a pattern with two wildcards and one
		// without a colon.
		assertThrows(SvnGitException.class, () -> new RemoteConfig(context, new RemoteId("svn"), config(context, "url = svn://h/p\n"), "svn-remote"));
		assertThrows(SvnGitException.class, () -> RefPattern.parse("a/*/*:refs/remotes/*"));
		assertThrows(SvnGitException.class, () -> RefPattern.parse("trunk"));
	}

	@Test
	void providerReadsAnonymouslyOrWithTheUsersPassword()
	{
		SvnUrl open = SvnUrl.parse(server.url("open/project"));
		SvnUrl locked = SvnUrl.parse(server.url("locked/project"));
		SvnRepositoryProvider anonymous = SvnRepositoryProvider.createFactory(null);
		// The head revision 4 is the last of the four commits SvnServer makes; this RemoteConfig
		// is built from the URL alone, without a repository context.
		assertEquals(4, new SvnRemote(new RemoteConfig(new RemoteId("svn"), open, null, null, null, false), null, anonymous).getHeadRevision());
		// Anonymous access to "locked" fails because its svnserve.conf sets anon-access to none.
		assertThrows(Exception.class, () -> anonymous.createRepository(locked, true).getLatestRevision());
		anonymous.dispose();

		List<SVNURL> asked = new ArrayList<SVNURL>();
		SvnRepositoryProvider withUser = SvnRepositoryProvider.createFactory(credentials("secret", asked));
		assertEquals(4, new SvnRemote(new RemoteConfig(new RemoteId("svn"), locked, null, null, null, false), null, withUser).getHeadRevision());
		assertEquals("svn://127.0.0.1:" + server.port, asked.get(0).toString());
		withUser.dispose();
		assertThrows(Exception.class, () -> SvnRepositoryProvider.createFactory(credentials("wrong", asked)).createRepository(locked, true).getLatestRevision());
	}

	@Test
	void connectsAndReadsTheUuid() throws Exception
	{
		SvnRemote remote = remote(context(false), server.url("open/project"), "");
		assertTrue(remote.canConnect());
		// A port from freePort has no listener, and canConnect is expected to report false rather
		// than throw.
		assertFalse(remote(context(false), "svn://127.0.0.1:" + SvnServer.freePort() + "/open", "").canConnect());
		assertEquals(server.uuid("open"), remote.getUuid());
		assertEquals(server.uuid("open"), remote.readUuid(false));
		// rewriteUUID replaces the UUID the server reports.
		assertEquals("fixed", remote(context(false), server.url("open/project"), "rewriteUUID = fixed\n").getUuid());
	}

	@Test
	void checkUuidStoresTheFirstAndRejectsAnother() throws Exception
	{
		SvnRemote remote = remote(context(false), server.url("open/project"), "");
		// The first check stores the server's UUID in the config; after setUuid gives a different
		// value, the next check throws.
		remote.checkUuid();
		assertEquals(server.uuid("open"), remote.openConfig().getUuid());
		remote.setUuid("other");
		assertThrows(SvnGitException.class, remote::checkUuid);
		remote.resetConfigState();
		// After the reset the stored UUID is gone, and readUuid(false) is expected to give null
		// instead of asking the server again.
		assertNull(remote.readUuid(false));
	}

	@Test
	void findsAndCachesTheRepositoryRoot() throws Exception
	{
		SvnRemote remote = remote(context(false), server.url("open/project"), "");
		assertNull(remote.findRoot(false, false));
		assertEquals(server.url("open"), remote.getRequiredRoot().toString());
		assertEquals(server.url("open"), remote.findRoot(false, false).toString());
		// Expected to be "project", the same as the part of the remote URL below the root.
		assertEquals("project", remote.getRootUuid());
		remote.clearConfigCache();
		assertNull(remote.findRoot(false, false));
		// branches/x was created in r2, so it exists at revision 2 but not at revision 1.
		assertTrue(remote.hasRevision(SvnUrl.parse(server.url("open/project/branches/x")), 2, true));
		assertFalse(remote.hasRevision(SvnUrl.parse(server.url("open/project/branches/x")), 1, true));
		// With false, neither call may open a new TCP connection to svnserve; openConnections
		// counts established client sockets before and after.
		long connections = server.openConnections();
		assertTrue(remote.hasRevision(SvnUrl.parse(server.url("open/project/branches/x")), 2, false));
		assertEquals(4, remote.queryLatestRevision(false));
		assertEquals(connections, server.openConnections());
		// The path is relative to the remote URL, and -1 asks SVNKit for the head revision.
		assertEquals(SVNNodeKind.DIR, remote.openRepositoryAt("tags/v1", true).checkPath("", -1));
	}

	@Test
	void latestFetchedRevisionOnlyMovesForward() throws Exception
	{
		SvnRemote remote = remote(context(false), server.url("open/project"), "");
		// -1 means no revision has been stored yet.
		assertEquals(-1, remote.getStoredRevision());
		remote.storeLatestRevision(2);
		// A lower value does not move the stored revision back: it stays 2, while 3 replaces it.
		remote.updateLatestFetched(1);
		assertEquals(2, remote.getLatestFetchedRevision(false));
		remote.updateLatestFetched(3);
		assertEquals(3, remote.getStoredRevision());
		remote.resetConfigState();
		assertEquals(-1, remote.getLatestFetchedRevision(false));
	}

	@Test
	void branchesGiveTheOfflineAndMinimumRevisions() throws Exception
	{
		RepositoryContext context = context(true);
		String uuid = server.uuid("open");
		// The trunk ref gets three chained commits: r1 carries another repository's UUID, and r2
		// and r3 carry the open repository's UUID.
		commit(context, "refs/remotes/svn/trunk", "r1 of another repository\n\ngit-svn-id: svn://x/trunk@1 other-uuid", "r2\n\ngit-svn-id: svn://x/trunk@2 " + uuid, "r3\n\ngit-svn-id: svn://x/trunk@3 " + uuid);
		// This r4 lies on a ref outside the svn remote, so it is expected to affect neither the
		// minimum nor the stored revision.
		commit(context, "refs/remotes/elsewhere/trunk", "r4\n\ngit-svn-id: svn://x/trunk@4 " + uuid);
		SvnRemote remote = remote(context, server.url("open/project"), "");
		// Minimum 2 because r1 is skipped for its other UUID; the stored revision 3 comes from the
		// newest matching trunk commit.
		assertEquals(2, remote.getMinFetchedRevision());
		assertEquals(2, remote.createFetcher(new RefMapping("refs/remotes/svn/trunk")).getFirstRevision());
		assertEquals(3, remote.getStoredRevision());
		assertEquals(3, remote.openConfig().getLatestFetchedRevision());
	}

	@Test
	void logFetcherHandsOnPagesInBulks() throws Exception
	{
		SvnRemote remote = remote(context(false), server.url("open/project"), "");
		List<List<Long>> bulks = new ArrayList<List<Long>>();
		// Each bulk handed over is recorded as the list of its revision numbers, in delivery
		// order.
		RevisionHandler handler = entries -> {
			List<Long> revisions = new ArrayList<Long>();
			entries.forEach(entry -> revisions.add(entry.getRevision()));
			bulks.add(revisions);
		};
		remote.createLogFetcher(1, -1, 2, 3, handler, true).fetch();
		// The log runs from head r4 down to r1 and arrives in bulks of at most three entries.
		assertEquals(List.of(List.of(4L, 3L, 2L), List.of(1L)), bulks);
		bulks.clear();
		remote.storeLatestRevision(3);
		remote.createLogFetcher(-1, 2, 1, 1, handler, false).fetch();
		// Now revisions come oldest first, one per bulk, and end at r3, the stored revision, not
		// at head r4.
		assertEquals(List.of(List.of(2L), List.of(3L)), bulks);
	}

	/**
	 * Builds a chain of commits, each the parent of the next, all with the empty tree, and then
	 * points ref at the last one.
	 */
	private static void commit(RepositoryContext context, String ref, String... messages) throws Exception
	{
		ObjectId parent = null;
		try (ObjectInserter inserter = context.getRepository().newObjectInserter())
		{
			for (String message : messages)
			{
				CommitBuilder commit = new CommitBuilder();
				// Inserting zero bytes as a tree object yields the empty tree; every commit reuses
				// it.
				commit.setTreeId(inserter.insert(Constants.OBJ_TREE, new byte[0]));
				if (parent != null)
				{
					commit.setParentId(parent);
				}
				commit.setAuthor(new PersonIdent("t", "t@t"));
				commit.setCommitter(new PersonIdent("t", "t@t"));
				commit.setMessage(message);
				parent = inserter.insert(commit);
			}
			// Flushing writes the inserted objects to the repository before the ref is pointed at
			// them.
			inserter.flush();
		}
		RefUpdate update = context.getRepository().updateRef(ref);
		update.setNewObjectId(parent);
		// forceUpdate sets the ref even when it does not exist yet, without a fast-forward check.
		update.forceUpdate();
	}
}
