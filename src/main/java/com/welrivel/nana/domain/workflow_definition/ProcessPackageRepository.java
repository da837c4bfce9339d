/*
 * A named repository holding a set of process packages plus an isTrans flag. Unlike the other
 * collection attributes in this package, processPackages is always a plain HashSet, created on
 * first access whatever the DTO mode. Adding a package that is already present only logs it at
 * debug level.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;

public class ProcessPackageRepository extends PersistentObject {

	private static NaNaLog log = NaNaLogFactory.getLog(ProcessPackageRepository.class);

	private String name;

	/**
	 * Membership relies on the packages' equals and hashCode, because contains and remove on the
	 * HashSet use them.
	 */
	private Collection processPackages;
	
	/**
	 * Primitive flag read through getIsTrans and written through setIsTrans; it is false until
	 * set.
	 */
	private boolean isTrans;

	public String getName() {
		return this.name;
	}

	public void setName(String pNewValue) {
		this.name = pNewValue;
	}

	public void addProcessPackage(ProcessPackage pMember) {
		// validate the arguments
		if (null == pMember) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}
		// No link back is set on the package; only the repository side records membership.
		if (this.getProcessPackages().contains(pMember)) {
			String tKeyValue = pMember.getOID();
			ProcessPackageRepository.log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
					+ tKeyValue);
		} else {
			this.getProcessPackages().add(pMember);
		}
	}

	private void removeProcessPackage(ProcessPackage pMember) {
		// validate the arguments
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		// Removing an absent package is not an error; the miss is only logged with the package
		// OID.
		boolean tResult = this.getProcessPackages().remove(pMember);
		if (tResult == false) {
			String tKeyValue = pMember.getOID();
			ProcessPackageRepository.log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "
					+ tKeyValue);
		}
	}

	public Collection getProcessPackages() {
		if (null == this.processPackages) {
			this.processPackages = new HashSet();
		}
		return this.processPackages;
	}

	private void setProcessPackages(Collection pNewValue) {
		this.processPackages = pNewValue;
	}

	/**
	 * Get method for {@link #isTrans}.
	 *
	 * @return Return the attribute {@link #isTrans}.
	 */
	public boolean getIsTrans() {
		return this.isTrans;
	}

	/**
	 * Set method for {@link #isTrans}.
	 *
	 * @param pNewValue The value assigned to the attribute {@link #isTrans}
	 */
	public void setIsTrans(boolean pNewValue) {
		this.isTrans = pNewValue;
	}
	
	public ProcessPackage findProcessPackage(String pProcessPackageOID) {
		return null;
	}
}
