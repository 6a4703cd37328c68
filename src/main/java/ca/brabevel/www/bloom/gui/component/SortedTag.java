/*
 * Wraps a metadata Tag so that tags sort by tag name, using case-sensitive String comparison.
 */
package ca.brabevel.www.bloom.gui.component;

import com.drew.metadata.Tag;

public class SortedTag implements Comparable<SortedTag> {

	private final Tag tag;

	public SortedTag(Tag tag) {
		this.tag = tag;
	}

	@Override
	public int compareTo(SortedTag sortedTag) {
		return tag.getTagName().compareTo(sortedTag.getTag().getTagName());
	}

	public Tag getTag() {
		return tag;
	}
}
