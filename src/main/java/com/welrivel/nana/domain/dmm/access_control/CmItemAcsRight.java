package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.organization.AbstractCmCategoryAccessRight;

/**
 * Access right on a CmItem.
 */
public class CmItemAcsRight extends AbstractCmCategoryAccessRight  {
}
