/*
 * Contract for text output: detailed output by level, optionally titled, simple output, and a
 * next-level space count, defaulting to 3.
 */
package com.welrivel.nana.domain.dmm.report;

public interface IStringDisplay {
  final int DEFAULT_NEXT_LEVEL_SPACE_COUNT = 3;

  StringBuilder toStringDetail(int pLevel, String pTitle);

  StringBuilder toStringDetail(int pLevel);

  StringBuilder toStringSimple();

  int getNextLevelSpaceCount();
}
