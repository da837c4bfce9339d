/*
 * Declares no members; its state and behavior come entirely from AbstractCmCategoryAccessRight.
 */
package com.welrivel.nana.domain.organization;

public class PackageCategoryAccessRight extends
        AbstractCmCategoryAccessRight {
}
