/*
 * Orders AbsEntity objects by version, ascending or descending according to isAsc. Null entries go
 * last in either direction.
 */
package com.welrivel.nana.domain.dmm.access_control;

import java.util.Comparator;

/***
 * AbsEntity 按照Version属性排序的Comparator，null排在最后<br>
 */
public class EntityVersionComparator implements Comparator<AbsEntity> {
	private boolean isAsc = true;

	public EntityVersionComparator(boolean isAsc) {
		this.isAsc = isAsc;
	}

	public int compare(AbsEntity pO1, AbsEntity pO2) {
		if (pO1 != null && pO2 != null) {
			int tVer1 = pO1.getVersion();
			int tVer2 = pO2.getVersion();

			if (tVer1 == tVer2)
				return 0;
			else if (tVer1 > tVer2)
				return isAsc ? 1 : -1;
			else
				return isAsc ? -1 : 1;
		} else if (pO1 != null) {
			// A non-null entity sorts before a null one whatever isAsc is; for example,
			// compare(entity, null) returns -1.
			return -1;
		} else if (pO2 != null) {
			return 1;
		} else {
			return 0;
		}
	}

	public boolean isAsc() {
		return isAsc;
	}

	public void setAsc(boolean pIsAsc) {
		isAsc = pIsAsc;
	}

}
