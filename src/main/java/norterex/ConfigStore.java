package norterex;

import java.io.File;

import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;

/**
 * The git config file that holds the svn-remote sections.
 */
public class ConfigStore extends FileBasedConfig
{
	public ConfigStore(File file)
	{
		super(file, FS.DETECTED);
	}
}
