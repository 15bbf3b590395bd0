/*
 * Builds two Subversion repositories with svnadmin and svn over file URLs, restricts "locked" to
 * user alice, then starts svnserve in the foreground on a free local port and waits until it
 * accepts connections. url and uuid read from that layout, openConnections inspects the kernel's
 * TCP table, and stop ends the process.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A real svnserve on 127.0.0.1 serving two repositories made with svnadmin: "open" (anonymous
 * read) and "locked" (user alice, password secret). Both hold r1 project/{trunk,branches,tags},
 * r2 project/branches/x, r3 project/tags/v1, r4 project/trunk/src.
 */
final class SvnServer
{
	final File root;
	final int port;
	private final Process process;

	SvnServer() throws Exception
	{
		this.root = Files.createTempDirectory("svnserve").toFile();
		for (String name : new String[] {"open", "locked"})
		{
			String url = new File(this.root, name).toURI().toString().replace("file:/", "file:///") + "/project";
			run("svnadmin", "create", new File(this.root, name).getPath());
			// --parents also creates project; each of the four svn commands commits one revision,
			// giving r1 to r4.
			run("svn", "mkdir", "-q", "--parents", "-m", "layout", url + "/trunk", url + "/branches", url + "/tags");
			run("svn", "mkdir", "-q", "-m", "branch", url + "/branches/x");
			run("svn", "copy", "-q", "-m", "tag", url + "/trunk", url + "/tags/v1");
			run("svn", "mkdir", "-q", "-m", "source folder", url + "/trunk/src");
		}
		// Only "locked" gets this config; "open" keeps svnserve's default, which allows anonymous
		// reads.
		Files.writeString(new File(this.root, "locked/conf/svnserve.conf").toPath(), "[general]\nanon-access = none\nauth-access = write\npassword-db = passwd\n");
		Files.writeString(new File(this.root, "locked/conf/passwd").toPath(), "[users]\nalice = secret\n");
		// freePort closes its socket before returning, so svnserve binds the port afterwards.
		this.port = freePort();
		this.process = new ProcessBuilder("svnserve", "-d", "--foreground", "--listen-host", "127.0.0.1", "--listen-port", String.valueOf(this.port), "-r", this.root.getPath()).inheritIO().start();
		// Polls up to 101 times, 100 ms apart, about ten seconds, then rethrows the last
		// connection error.
		for (int i = 0; ; i++)
		{
			try (Socket socket = new Socket("127.0.0.1", this.port))
			{
				break;
			}
			catch (IOException e)
			{
				if (i == 100)
				{
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	String url(String path)
	{
		return "svn://127.0.0.1:" + this.port + "/" + path;
	}

	String uuid(String name) throws IOException
	{
		return Files.readAllLines(new File(this.root, name + "/db/uuid").toPath()).get(0);
	}

	/**
	 * Counts the open client connections to the server, as /proc/net/tcp and tcp6 list them.
	 */
	long openConnections() throws IOException
	{
		String server = String.format("0100007F:%04X", this.port);
		List<String> lines = new ArrayList<String>(Files.readAllLines(Path.of("/proc/net/tcp")));
		lines.addAll(Files.readAllLines(Path.of("/proc/net/tcp6")));
		return lines.stream().map(line -> line.trim().split("\\s+")).filter(fields -> fields[2].endsWith(server) && fields[3].equals("01")).count();
	}

	void stop()
	{
		this.process.destroy();
	}

	static int freePort() throws IOException
	{
		// Port 0 lets the operating system choose a free port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	private static void run(String... command) throws Exception
	{
		// A non-zero exit status aborts the setup with the full command in the message.
		if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0)
		{
			throw new IOException("Failed: " + String.join(" ", command));
		}
	}
}
