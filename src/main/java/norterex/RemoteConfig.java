/*
 * Holds the settings of one svn remote: its id, a URL provider, an optional replacement UUID, a
 * branch layout and an exclusive flag. The constructors taking a ConfigStore read these from the
 * store, using the remote name as section and the id's string form as subsection; writeConfig
 * writes them back under the same keys. When writing, a null or empty value removes its key, and
 * reading treats a missing or empty key as null, so a write followed by a read gives back the same
 * layout. Ref lists are stored as one semicolon-joined string. The other constructors build the
 * object directly, without touching the store.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class RemoteConfig
{
	private final SvnUrlProvider config;
 	private final RemoteId url;
 	private final String rewriteUuid;
 	private final BranchLayout refConfig;
 	private final boolean exclusive;
 
 	public RemoteConfig(RepositoryContext provider, RemoteId url, ConfigStore gitConfig, String remoteName)
 	{
 		this(provider, url, gitConfig, remoteName, false);
 	}
 
 	public RemoteConfig(RepositoryContext provider, RemoteId url, ConfigStore gitConfig, String remoteName, boolean isExclusive)
 	{
 		this.url = url;
 		// createConfig reads this.url, so url must be assigned on the line before; swapping the
 		// two lines would make the lookup dereference null.
 		this.config = createConfig(provider, gitConfig, remoteName);
 		// rewriteUUID is optional and stays null when the key is absent.
 		this.rewriteUuid = readParam(gitConfig, remoteName, "rewriteUUID", false);
 
 		// A missing or empty fetch, branches or tags key becomes a null pattern.
 		RefPattern fetch = readRefParam(gitConfig, remoteName, "fetch");
 
 		RefPattern branches = readRefParam(gitConfig, remoteName, "branches");
 
 		RefPattern tags = readRefParam(gitConfig, remoteName, "tags");
 
 		List<RefPattern> additionalBranches = readRefListParam(gitConfig, remoteName, "additional-branches");
 
 		// excludeBranches is multi-valued; a null array becomes a null list rather than an empty
 		// one.
 		String[] excludedArray = gitConfig.getStringList(remoteName, url.toString(), "excludeBranches");

 		this.refConfig = new BranchLayout(fetch, branches, tags, additionalBranches,
 				(excludedArray == null ? null : Arrays.asList(excludedArray)));
 
 		this.exclusive = isExclusive;
 		// Only the store-reading path validates the layout; the direct constructors accept the
 		// layout as given.
 		this.refConfig.validate();
 	}
 
 	public RemoteConfig(RemoteId url, SvnUrl root, BranchLayout refs, SvnUrl altRoot, String rewriteUuid, boolean exclusive)
 	{
 		// Root and alternative root are wrapped in a DefaultSvnUrlProvider, the only provider type
 		// moveTo accepts.
 		this(url, new DefaultSvnUrlProvider(root, altRoot), refs, rewriteUuid, exclusive);
 	}
 
 	public RemoteConfig(RemoteId url, SvnUrlProvider config, BranchLayout refConfig, String rewriteUuid, boolean exclusive)
 	{
 		this.url = url;
 		this.refConfig = refConfig;
 		this.config = config;
 		this.rewriteUuid = rewriteUuid;
 		this.exclusive = exclusive;
 	}
 
 	public RemoteId getUrl()
 	{
 		return this.url;
 	}
 
 	public SvnUrl getRootUrl()
 	{
 		return getConfig().getUrl();
 	}
 
 	public SvnUrl getAltRootUrl()
 	{
 		return getConfig().getAlternativeUrl();
 	}
 
 	public String getRewriteUuid()
 	{
 		return this.rewriteUuid;
 	}
 
 	public BranchLayout getRefConfig()
 	{
 		return this.refConfig;
 	}
 
 	public SvnUrl getEffectiveRootUrl()
 	{
 		SvnUrl altRoot = getAltRootUrl();
 		// The alternative root wins when set; the configured root is used only when it is null.
 		return altRoot == null ? getRootUrl() : altRoot;
 	}
 
 	public SvnUrl getParentRoot()
 	{
 		// Parent of the effective root; SvnRemote passes it to the log fetcher as the remote root.
 		return getEffectiveRootUrl().getParent();
 	}
 
 	public boolean isExclusive()
 	{
 		return this.exclusive;
 	}
 
 	public SvnUrlProvider getConfig()
 	{
 		return this.config;
 	}
 
 	private SvnUrlProvider createConfig(RepositoryContext provider, ConfigStore gitConfig, String remoteName)
 	{
 		// URL settings are read by the context using the same section and subsection keys as the
 		// other parameters.
 		return provider.readUrlProvider(gitConfig, remoteName, this.url.toString());
 	}
 
 	public void writeConfig(RepositoryContext provider, ConfigStore gitConfig, String remoteName)
 	{
 		writeProviderSettings(provider, gitConfig, remoteName);
 
 		// A null UUID removes the key instead of writing an empty value, which would read back as
 		// an empty string, not null.
 		if (this.rewriteUuid != null) {
 			setParam(gitConfig, remoteName, "rewriteUUID", this.rewriteUuid);
 		} else {
 			unsetParam(gitConfig, remoteName, "rewriteUUID");
 		}
 		setRefParam(gitConfig, remoteName, "fetch", this.refConfig.getFetch());
 		setRefParam(gitConfig, remoteName, "branches", this.refConfig.getBranches());
 		setRefParam(gitConfig, remoteName, "tags", this.refConfig.getTags());
 		setRefListParam(gitConfig, remoteName, "additional-branches", this.refConfig.getAdditionalBranches());
 		// An empty exclusion list removes the key.
 		if (this.refConfig.getExcludedBranches().size() > 0) {
 			gitConfig.setStringList(remoteName, this.url.toString(), "excludeBranches", this.refConfig.getExcludedBranches());
 		} else {
 			gitConfig.unset(remoteName, this.url.toString(), "excludeBranches");
 		}
 	}
 
 	private void writeProviderSettings(RepositoryContext provider, ConfigStore gitConfig, String remoteName)
 	{
 		provider.writeUrlProvider(gitConfig, remoteName, this.url.toString(), getConfig());
 	}
 
 	private void setParam(ConfigStore gitConfig, String remoteName, String paramName, String value)
 	{
 		gitConfig.setString(remoteName, this.url.toString(), paramName, value);
 	}
 
 	private void unsetParam(ConfigStore gitConfig, String remoteName, String paramName)
 	{
 		gitConfig.unset(remoteName, this.url.toString(), paramName);
 	}
 
 	private RefPattern readRefParam(ConfigStore gitConfig, String remoteName, String paramName)
 	{
 		String value = readParam(gitConfig, remoteName, paramName, false);
 		// An empty string is treated like a missing key, matching setRefParam, which unsets the
 		// key for a null pattern.
 		return (value == null) || (value.length() == 0) ? null : RefPattern.parse(value);
 	}
 
 	private List<RefPattern> readRefListParam(ConfigStore gitConfig, String remoteName, String paramName)
 	{
 		String value = readParam(gitConfig, remoteName, paramName, false);
 		if ((value == null) || (value.length() == 0)) {
 			return null;
 		}
 		List<RefPattern> refList = new ArrayList<>();
 		// StringTokenizer skips empty tokens, so "a;;b" yields two patterns, and a value of only
 		// semicolons yields an empty list, not null.
 		StringTokenizer tokens = new StringTokenizer(value, ";", false);
 		while (tokens.hasMoreTokens()) {
 			refList.add(RefPattern.parse(tokens.nextToken()));
 		}
 		return refList;
 	}
 
 	/**
 	 * Every caller here passes false for required, so a missing key returns null instead of
 	 * throwing.
 	 */
 	private String readParam(ConfigStore gitConfig, String remoteName, String paramName, boolean required)
 	{
 		try
 		{
 			String value = gitConfig.getString(remoteName, this.url.toString(), paramName);

 			if ((required) && (value == null)) {
 				throw new SvnGitException("Missing parameter of svn-remote " + remoteName + ": " + paramName);
 			}
 			return value;
 		}
 		catch (Throwable thrown)
 		{
 			// Anything thrown by getString or by the missing-parameter check is rethrown
 			// unchanged, without being declared.
 			throw sneakyThrow(thrown);
 		}
 	}
 
 	private void setRefParam(ConfigStore gitConfig, String remoteName, String paramName, RefPattern ref)
 	{
 		if (ref == null) {
 			unsetParam(gitConfig, remoteName, paramName);
 		} else {
 			setParam(gitConfig, remoteName, paramName, ref.toString());
 		}
 	}
 
 	private void setRefListParam(ConfigStore gitConfig, String remoteName, String paramName,
 			Collection<RefPattern> refs)
 	{
 		// A null or empty collection removes the key; readRefListParam returns null for that
 		// missing key.
 		if ((refs == null) || (refs.isEmpty())) {
 			unsetParam(gitConfig, remoteName, paramName);
 		} else {
 			StringBuilder param = new StringBuilder();
 			Iterator<RefPattern> iterator = refs.iterator();
 			while (iterator.hasNext())
 			{
 				RefPattern ref = iterator.next();
 
 				param.append(ref.toString());
 				// Every pattern is followed by ';' and the last one is cut off afterwards:
 				// patterns A and B give "A;;" minus one, i.e. "A;B". The collection is non-empty
 				// here, so the substring never gets a negative length.
 				param.append(';');
 			}
 			String res = param.toString();
 			setParam(gitConfig, remoteName, paramName, res.substring(0, res.length() - 1));
 		}
 	}
 
 	public RemoteConfig moveTo(RepositoryContext provider)
 	{
 		// Only remotes whose URL provider is a DefaultSvnUrlProvider can be moved, and this
 		// instance is returned unchanged; any other provider type throws.
 		if(! (getConfig() instanceof  DefaultSvnUrlProvider)) {
 			throw new UnsupportedOperationException(
 					"Unable to move remote config to another repository: only detaul SVN URL providers are supported");
 		}
 		return this;
 	}
 
 	// Rethrows a checked exception without declaring it.
 	@SuppressWarnings("unchecked")
 	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
 	{
 		throw (T) thrown;
 	}
 }
