/*
 * Lazily creates the versions collection on first read: a plain HashSet for a DTO item, otherwise
 * a ManageableSet built reflectively by class name.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.AbstractCmItem;

import java.util.Collection;
import java.util.HashSet;

public class ProcessDefTemplateCmItem extends AbstractCmItem {

	private Collection versions;

	public Collection getVersions() {
		if (this.versions == null) {
			if (super.isDto()) {
				this.versions = new HashSet();

			} else {
				try {
					// Any reflection failure is rethrown unchecked, so callers never receive a
					// null collection.
					this.versions = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();

				} catch (Exception ex) {
					throw new RuntimeException("Fail to initialize collection-attribute.", ex);
				}
			}
		}
		return this.versions;
	}

	public void setVersions(Collection pGroups) {
		// The collection is created lazily by getVersions; the given value is ignored.
	}
}
