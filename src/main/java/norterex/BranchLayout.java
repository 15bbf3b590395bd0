/*
 * Holds the ref mappings of an svn-remote and answers which one covers a given ref. findMapping
 * checks exclusions before patterns, and validate fails only when no mapping exists at all.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ref mappings of an svn-remote. Excluded branches are git ref names that no mapping takes.
 */
public class BranchLayout
{
	private final RefPattern fetch;
	private final RefPattern branches;
	private final RefPattern tags;
	private final List<RefPattern> additionalBranches;
	private final List<String> excludedBranches;

	public BranchLayout(RefPattern fetch, RefPattern branches, RefPattern tags, List<RefPattern> additionalBranches, List<String> excludedBranches)
	{
		this.fetch = fetch;
		this.branches = branches;
		this.tags = tags;
		// Null lists become empty here, so the getters and getPatterns never meet a null list.
		this.additionalBranches = additionalBranches == null ? Collections.<RefPattern>emptyList() : additionalBranches;
		this.excludedBranches = excludedBranches == null ? Collections.<String>emptyList() : excludedBranches;
	}

	public RefPattern getFetch()
	{
		return this.fetch;
	}

	public RefPattern getBranches()
	{
		return this.branches;
	}

	public RefPattern getTags()
	{
		return this.tags;
	}

	public List<RefPattern> getAdditionalBranches()
	{
		return this.additionalBranches;
	}

	public List<String> getExcludedBranches()
	{
		return this.excludedBranches;
	}

	public void validate()
	{
		if (getPatterns().isEmpty())
		{
			throw new SvnGitException("Invalid branch layout: no fetch, branches, tags or additional-branches mapping");
		}
	}

	public RefPattern findMapping(RefMapping mapping)
	{
		// Exclusion uses exact string equality and wins over every pattern, so an excluded ref
		// gets null even when a pattern matches it.
		if (this.excludedBranches.contains(mapping.getRef()))
		{
			return null;
		}
		// The first match wins, in the order fetch, branches, tags, then the additional patterns
		// as listed.
		for (RefPattern pattern : getPatterns())
		{
			if (pattern.matches(mapping.getRef()))
			{
				return pattern;
			}
		}
		return null;
	}

	private List<RefPattern> getPatterns()
	{
		// Rebuilt on every call, skipping null fixed patterns; it is empty only when all three are
		// null and no additional pattern is given.
		List<RefPattern> patterns = new ArrayList<RefPattern>();
		for (RefPattern pattern : new RefPattern[] {this.fetch, this.branches, this.tags})
		{
			if (pattern != null)
			{
				patterns.add(pattern);
			}
		}
		patterns.addAll(this.additionalBranches);
		return patterns;
	}
}
